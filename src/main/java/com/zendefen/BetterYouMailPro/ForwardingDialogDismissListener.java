/*
 * Shows the call-forwarding setup dialog after an earlier dialog closes, using values held in
 * App.settings.forwarding. If neither a forward number nor any enable code is available, it shows
 * an error alert instead. Otherwise it inflates a GSM or CDMA layout and fills in the forward
 * number. For CDMA it also fills in the enable and disable codes and the instructions. It then
 * shows a three-button dialog whose actions are runners and click listeners, each constructed with
 * this listener so they can reach settings.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

class ForwardingDialogDismissListener implements DialogInterface.OnDismissListener {
    /**
     * Selects the layout and the button set: true gives the GSM layout with settings-based
     * actions, and false gives the CDMA layout with code links.
     */
    final boolean isGsm;
    final BetterYouMailSettings settings;

    ForwardingDialogDismissListener(BetterYouMailSettings settings, boolean isGsm) {
        this.settings = settings;
        this.isGsm = isGsm;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The error appears only when both are missing. An empty forward number with at least one
        // enable code, or a number with no codes, still proceeds and shows "Unknown" where a value
        // is absent.
        if (TextUtils.isEmpty(App.settings.forwarding.forwardNumber)
                && (App.settings.forwarding.getEnableCodeList() == null || App.settings.forwarding.getEnableCodeList().length == 0)) {
            AlertDialogHelper.showAlert(settings, "Communication Error",
                    "There was an error downloading activation instructions. Please try again later.");
        } else {
            // This is the default label. The GSM branch replaces it, and the CDMA branch sets it
            // to null when no disable code exists; showTripleButtonDialog then receives null as
            // that button's label.
            String deactivateLabel = "Deactivate";

            LayoutInflater li = (LayoutInflater) settings.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = li.inflate(isGsm ? R.layout.settings_fwd_gsm : R.layout.settings_fwd_cdma, null);

            TextView fwdLink = (TextView) v.findViewById(R.id.fwd_link);
            // A missing number is shown as "Unknown" in red, otherwise the formatted number is
            // shown in green. The enable and disable code links below use the same red/green
            // scheme.
            if (TextUtils.isEmpty(App.settings.forwarding.forwardNumber)) {
                fwdLink.setText("Unknown");
                fwdLink.setTextColor(settings.getResources().getColor(R.color.material_red_500));
            } else {
                fwdLink.setText(ContactsSyncUtils.formatPhoneNumber(App.settings.forwarding.forwardNumber, true));
                fwdLink.setTextColor(settings.getResources().getColor(R.color.material_green_500));
            }

            Runnable deactivateAction;
            String activateLabel;
            Runnable activateAction;
            // The GSM dialog has no code links. Its buttons open voicemail settings through
            // VoicemailSettingsOpener or run SettingsRefreshRunner.
            if (isGsm) {
                deactivateLabel = "Go To VM Settings";
                deactivateAction = new VoicemailSettingsOpener(this);
                activateLabel = "Activate Manually";
                activateAction = new SettingsRefreshRunner(this);
            } else {
                TextView enableLink = (TextView) v.findViewById(R.id.enable_link);
                String enableText = App.settings.forwarding.enableCodes;
                // Each occurrence of the template number in the enable text is replaced by the
                // real forward number, unless the two numbers are equal. For example, with
                // template T and forward number F, the text "code T" becomes "code F".
                if (!TextUtils.isEmpty(enableText)) {
                    try {
                        // substitute the actual forwarding number for the template number
                        if (!App.settings.forwarding.forwardNumber.equals(App.settings.forwarding.templateNumber)
                                && enableText.contains(App.settings.forwarding.templateNumber)) {
                            enableText = enableText.replace(App.settings.forwarding.templateNumber, App.settings.forwarding.forwardNumber);
                        }
                    } catch (Exception ex) {
                        AppLogger.logMessage(BetterYouMailSettings.logTag, enableText);
                    }
                }
                // An empty enable text leaves activateLabel null and sets no click listener on the
                // link. Non-empty text makes the link tappable through SingleCodeDialListener.
                if (TextUtils.isEmpty(enableText)) {
                    enableLink.setTextColor(settings.getResources().getColor(R.color.material_red_500));
                    enableLink.setText("Unknown");
                    activateLabel = null;
                } else {
                    enableLink.setTextColor(settings.getResources().getColor(R.color.material_green_500));
                    enableLink.setText(enableText);
                    enableLink.setOnClickListener(new SingleCodeDialListener(this));
                    activateLabel = "Activate";
                }

                TextView disableLink = (TextView) v.findViewById(R.id.disable_link);
                // This mirrors the enable link: a missing disable code nulls deactivateLabel, and
                // a present code makes the link tappable through SecondaryCodeDialListener.
                if (TextUtils.isEmpty(App.settings.forwarding.disableCodes)) {
                    disableLink.setTextColor(settings.getResources().getColor(R.color.material_red_500));
                    disableLink.setText("Unknown");
                    deactivateLabel = null;
                } else {
                    disableLink.setTextColor(settings.getResources().getColor(R.color.material_green_500));
                    disableLink.setText(App.settings.forwarding.disableCodes);
                    disableLink.setOnClickListener(new SecondaryCodeDialListener(this));
                }

                TextView instructionView = (TextView) v.findViewById(R.id.call_fwd_cdma_notes);
                // The stored enable and disable messages are shown together only when both are
                // non-empty. Otherwise a fixed HTML note is rendered through Html.fromHtml, naming
                // the formatted forward number.
                if (App.settings.forwarding.enableMsg.length() > 0 && App.settings.forwarding.disableMsg.length() > 0) {
                    instructionView.setText(App.settings.forwarding.enableMsg + "\n\n" + App.settings.forwarding.disableMsg);
                } else {
                    instructionView.setText(Html
                            .fromHtml("If you encounter any problems, you will need to contact your carrier, and ask them for instructions how to activate <font color=red><b><i>Conditional Call Forwarding</b></i></font> to the number <font color=red><b>"
                                    + ContactsSyncUtils.formatPhoneNumber(App.settings.forwarding.forwardNumber, true) + "</b></font>"));
                }
                // Both CDMA buttons act through the links. The activate runner is given enableLink
                // and the deactivate runner is given disableLink, which ties each button to the
                // text view holding its code.
                ClickAndRefreshRunner enableRunner = new ClickAndRefreshRunner(this, enableLink);
                deactivateAction = new TextViewClickRunner(this, disableLink);
                activateAction = enableRunner;
            }
            // The arguments are label/action pairs for three buttons, with the middle pair passed
            // as null, followed by settings.defaultAction.
            settings.showTripleButtonDialog("Enable / Disable\nForwarding", v, activateLabel, activateAction, null, null,
                    deactivateLabel, deactivateAction, settings.defaultAction);
        }
    }
}
