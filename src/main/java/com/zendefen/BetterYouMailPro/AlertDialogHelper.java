/*
 * Static helpers for the app's dialogs and view effects. They size dialogs, animate a view's
 * height open or shut, place a toast near a view, and decide whether a footer is shown. They also
 * build the alert and option dialogs from the shared dialog_alert layout. The expand and collapse
 * helpers pair an Animation that sets the height on each frame with a listener that finishes the
 * job at the end. Each dialog button gets a click listener that runs the caller's action or
 * finishes the activity, and dismisses the dialog.
 */
package com.zendefen.BetterYouMailPro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

final class AlertDialogHelper {
    /**
     * Tablets get a fixed width of 320 dp converted to pixels. Other devices take whatever
     * App.getDisplayDimension returns for the activity.
     */
    public static int getDialogWidth(Activity activity) {
        int width;
        if (!App.isTablet(activity)) {
            width = App.getDisplayDimension(activity);
        } else {
            width = App.dpToPx(activity, 320.0);
        }
        return width;
    }

    /**
     * The height is reset to 0 and the view made visible, so ExpandAnimation grows it from nothing
     * up to targetHeight. ExpandListener then switches it to wrap-content and runs endAction,
     * which may be null.
     */
    public static void expandView(View view, int duration, Runnable endAction, int targetHeight) {
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        ExpandAnimation animation = new ExpandAnimation(view, targetHeight);
        animation.setDuration(duration);
        animation.setAnimationListener(new ExpandListener(view, endAction));
        view.startAnimation(animation);
    }

    /**
     * The height starts as wrap-content (-2) so the view keeps its natural size until the first
     * frame. CollapseAnimation then shrinks it from startHeight to 0, and CollapseListener sets it
     * to GONE at the end.
     */
    public static void collapseView(View view, int duration, int startHeight) {
        view.getLayoutParams().height = -2;
        view.setVisibility(View.VISIBLE);
        CollapseAnimation animation = new CollapseAnimation(view, startHeight);
        animation.setDuration(duration);
        animation.setAnimationListener(new CollapseListener(view));
        view.startAnimation(animation);
    }

    /**
     * The result is 100 dp in pixels unless availableHeight exceeds the raw number 70, which is
     * not converted from dp.
     */
    public static int computeHeight(Context context, int availableHeight) {
        int height = App.dpToPx(context, 100.0);
        // Example: if 50 dp comes to 100 px, an availableHeight of 400 gives 300.
        if (availableHeight > 70) {
            height = (availableHeight - App.dpToPx(context, 50.0));
        }
        return height;
    }

    public static void setViewAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    /**
     * API 16 and later use setBackground. Older versions fall back to setBackgroundDrawable.
     */
    @TargetApi(value=16)
    public static void setViewBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * The toast is placed by its top-left corner. X is the anchor's screen x minus the anchor's
     * width, and y is the anchor's screen y plus 30 dp. Example: an anchor at (500, 200) that is
     * 100 wide gives x = 400.
     */
    public static void showToastAbove(Context context, View anchor, String text) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        location[0] = (location[0] - anchor.getWidth());
        location[1] = (location[1] + App.dpToPx(context, 30.0));
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.LEFT, location[0], location[1]);
        toast.show();
    }

    /**
     * The footer counts as having content as soon as one entry is neither null nor empty. A null
     * array, an empty array, or all-empty entries hides it.
     */
    public static void updateFooterVisibility(ScrollView scrollView, View anchorView, View footerView, String[] texts) {
        boolean hasText = false;
        int index = 0;
        if (texts != null) {
            if (texts.length > 0) {
                int count = texts.length;
                while (index < count) {
                    if (TextUtils.isEmpty(texts[index])) {
                        index++;
                    } else {
                        hasText = true;
                        break;
                    }
                }
            }
        }
        AlertDialogHelper.setFooterVisibility(scrollView, anchorView, footerView, hasText);
    }

    /**
     * When visible, the footer's visibility is not set here. A FooterLayoutListener is added to
     * the anchor instead, and each call adds another one, since none is removed here. A null
     * anchor hides the footer even when visible is true.
     */
    public static void setFooterVisibility(ScrollView scrollView, View anchorView, View footerView, boolean visible) {
        if ((visible) && (anchorView != null)) {
            anchorView.addOnLayoutChangeListener(new FooterLayoutListener(scrollView, footerView));
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * A confirm dialog is an option dialog that can always be cancelled with back or an outside
     * tap.
     */
    public static void showConfirmDialog(Activity activity, String title, String message, String positiveLabel, Runnable positiveAction, String negativeLabel, Runnable negativeAction) {
        AlertDialogHelper.showOptionDialog(activity, title, message, true, positiveLabel, positiveAction, negativeLabel, negativeAction);
    }

    public static void showOptionDialog(Activity activity, String title, String message, boolean cancelable, String positiveLabel, Runnable positiveAction, String negativeLabel, Runnable negativeAction) {
        // Nothing happens if the activity is finishing or the message is null or empty, so no
        // dialog is built for a closing screen.
        if ((!activity.isFinishing()) && (!TextUtils.isEmpty(message))) {
            Dialog dialog = new Dialog(activity);
            // It must be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(App.dataStore.dialogBackground);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            dialog.setCancelable(cancelable);
            dialog.setContentView(R.layout.dialog_alert);
            TextView titleView = ((TextView) dialog.findViewById(R.id.title));
            if (!TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }
            TextView messageView = ((TextView) dialog.findViewById(R.id.message));
            // The message is treated as HTML, and plain newlines become <br> so they survive the
            // parsing. Any '<' or '&' in the text is read as markup.
            messageView.setText(Html.fromHtml(message.replace("\n", "<br>")));
            // An empty positive label falls back to "Ok", which then shows as "OK" after
            // upper-casing.
            if (TextUtils.isEmpty(positiveLabel)) {
                positiveLabel = "Ok";
            }
            Button positiveButton = ((Button) dialog.findViewById(R.id.btn_positive));
            positiveButton.setTypeface(App.robotoBold);
            positiveButton.setText(positiveLabel.toUpperCase(Locale.getDefault()));
            positiveButton.setOnClickListener(new PositiveDismissListener(positiveAction, dialog));
            Button negativeButton = ((Button) dialog.findViewById(R.id.btn_negative));
            negativeButton.setTypeface(App.robotoBold);
            // An empty negative label hides the second button, and negativeAction is then never
            // attached.
            if (TextUtils.isEmpty(negativeLabel)) {
                negativeButton.setVisibility(View.GONE);
            } else {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeLabel.toUpperCase(Locale.getDefault()));
                negativeButton.setOnClickListener(new NegativeDismissListener(negativeAction, dialog));
            }
            // The activity is checked again just before showing, because it may have started
            // finishing while the dialog was being built.
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Shows a titled alert with one OK button that only dismisses.
     */
    public static void showAlert(Activity activity, String title, String message) {
        AlertDialogHelper.showAlertDialog(activity, title, message, false);
    }

    /**
     * Shows an untitled alert with one OK button that only dismisses.
     */
    public static void showMessage(Activity activity, String message) {
        AlertDialogHelper.showAlertDialog(activity, null, message, false);
    }

    /**
     * Like showOptionDialog, but always cancelable, with a single OK button. When finishOnOk is
     * true, pressing OK also finishes the activity after the dialog is dismissed.
     */
    public static void showAlertDialog(Activity activity, String title, String message, boolean finishOnOk) {
        if ((!activity.isFinishing()) && (!TextUtils.isEmpty(message))) {
            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(App.dataStore.dialogBackground);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_alert);
            TextView titleView = ((TextView) dialog.findViewById(R.id.title));
            if (!TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }
            TextView messageView = ((TextView) dialog.findViewById(R.id.message));
            messageView.setText(Html.fromHtml(message.replace("\n", "<br>")));
            // The layout has two buttons, and an alert uses only the positive one.
            dialog.findViewById(R.id.btn_negative).setVisibility(View.GONE);
            Button okButton = ((Button) dialog.findViewById(R.id.btn_positive));
            okButton.setText("OK");
            okButton.setTypeface(App.robotoBold);
            okButton.setOnClickListener(new FinishOnClickListener(dialog, finishOnOk, activity));
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }
    }
}
