/*
 * Stand-in for the ad-consent library com.ayoubfletcher.consentsdk, which no registry here serves.
 * It holds only the members this app calls. It asks no consent server and looks up no location:
 * the user is never taken to be inside the EEA, and a consent check calls back with false.
 */
package com.ayoubfletcher.consentsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class ConsentSDK {

    private final Activity activity;

    private ConsentSDK(Activity activity) {
        this.activity = activity;
    }

    public static boolean isUserLocationWithinEea(Context context) {
        return false;
    }

    /**
     * Puts a dialog for the activity into Builder.dialog, which the callback dismisses, and
     * reports no consent to personalised ads.
     */
    public void checkConsent(ConsentCallback callback) {
        Builder.dialog = new Dialog(activity);
        callback.onResult(false);
    }

    public interface ConsentCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public static class Builder {
        public static Dialog dialog;

        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addCustomLogTag(String tag) {
            return this;
        }

        public Builder addPrivacyPolicy(String privacyPolicyUrl) {
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(activity);
        }
    }
}
