/*
 * Registers audio-output broadcast receivers on the greetings screen. A HeadsetReceiver listens
 * for wired headset plugging, and a DockReceiver listens for dock, USB, HDMI and accessory audio
 * plug actions. Both receivers are stored in fields on the screen.
 */
package com.zendefen.BetterYouMailPro;

import android.content.IntentFilter;

class RegisterHeadsetReceiversRunnable implements Runnable {
    final BetterYouMailGreetings greetings;

    RegisterHeadsetReceiversRunnable(BetterYouMailGreetings greetings) {
        this.greetings = greetings;
    }

    public void run() {
        this.greetings.connectivityReceiver = new HeadsetReceiver();
        // Kept in its own try so a headset registration failure does not prevent the dock
        // registrations below.
        try {
            this.greetings.registerReceiver(this.greetings.connectivityReceiver, new IntentFilter("android.intent.action.HEADSET_PLUG"));
        } catch (Exception e) {
            AppLogger.logException("BetterYouMailGreetings", e);
        }
        this.greetings.dockReceiver = new DockReceiver();
        // Each filter is registered separately on the same receiver; an exception skips the
        // remaining registrations in this block, leaves the earlier ones active, and is logged
        // rather than thrown.
        try {
            this.greetings.registerReceiver(this.greetings.dockReceiver, new IntentFilter("com.motorola.internal.intent.action.MOT_BASIC_DOCK_AUDIO_PLUG"));
            this.greetings.registerReceiver(this.greetings.dockReceiver, new IntentFilter("android.intent.action.USB_ANLG_HEADSET_PLUG"));
            this.greetings.registerReceiver(this.greetings.dockReceiver, new IntentFilter("android.intent.action.USB_DGTL_HEADSET_PLUG"));
            this.greetings.registerReceiver(this.greetings.dockReceiver, new IntentFilter("android.intent.action.HDMI_AUDIO_PLUG"));
            this.greetings.registerReceiver(this.greetings.dockReceiver, new IntentFilter("android.intent.action.ANALOG_AUDIO_DOCK_PLUG"));
            this.greetings.registerReceiver(this.greetings.dockReceiver, new IntentFilter("android.intent.action.DIGITAL_AUDIO_DOCK_PLUG"));
            this.greetings.registerReceiver(this.greetings.dockReceiver, new IntentFilter("android.intent.action.USB_AUDIO_ACCESSORY_PLUG"));
        } catch (Exception e) {
            AppLogger.logException("BetterYouMailGreetings", e);
        }
    }
}
