/*
 * Rebuilds the landscape details pane for one greeting. It clears the pane and adds a description
 * heading row, rendered from HTML, when the greeting has a description. It then adds a card
 * holding the options checkboxes and a blank spacer at the bottom, and scrolls back to the top.
 */
package com.zendefen.BetterYouMailPro;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

class ShowGreetingDetailsRunnable implements Runnable {
    final BetterYouMailGreetings greetings;
    final YouMailGreeting greeting;

    ShowGreetingDetailsRunnable(BetterYouMailGreetings greetings, YouMailGreeting greeting) {
        this.greetings = greetings;
        this.greeting = greeting;
    }

    public void run() {
        // Clearing first keeps rows from a previously shown greeting from stacking up.
        this.greetings.landscapeLayout.removeAllViews();
        LayoutInflater layoutInflater = (LayoutInflater) this.greetings.getSystemService("layout_inflater");
        if (!TextUtils.isEmpty(this.greeting.description)) {
            View headingView = layoutInflater.inflate(R.layout.info_row_heading, this.greetings.landscapeLayout, false);
            ((TextView) headingView.findViewById(R.id.lbl)).setText("DESCRIPTION");
            ((TextView) headingView.findViewById(R.id.data)).setText(TextUtils.isEmpty(this.greeting.description) ? "No Description" : Html.fromHtml(this.greeting.description));
            this.greetings.landscapeLayout.addView(headingView);
        }
        // Views are inflated against their parent for layout params but not attached, then added
        // explicitly.
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.card_layout, this.greetings.landscapeLayout, false);
        View optionsView = layoutInflater.inflate(R.layout.info_row_greeting, linearLayout, false);
        this.greetings.bindCheckboxes(this.greeting, optionsView, "OPTIONS");
        // Padding is 24dp on the sides, 0 on top and 12dp below, converted to pixels for this
        // screen's density.
        optionsView.setPadding(App.dpToPx(this.greetings, 24.0d), App.dpToPx(this.greetings, 0.0d), App.dpToPx(this.greetings, 24.0d), App.dpToPx(this.greetings, 12.0d));
        linearLayout.addView(optionsView);
        this.greetings.landscapeLayout.addView(linearLayout);
        // bottom spacer
        View spacer = new View(this.greetings);
        // Spacer is full width and 60dp tall.
        spacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, App.dpToPx(this.greetings, 60.0d)));
        this.greetings.landscapeLayout.addView(spacer);
        // Resets the scroll so a newly shown greeting starts at its top.
        this.greetings.landscapeScroll.scrollTo(0, 0);
    }
}
