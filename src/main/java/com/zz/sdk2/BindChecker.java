package com.zz.sdk2;

/**
 * Phone binding follows the phone channel of the SDK config (the server switch PHONE_ENABLE, else
 * setPhoneChannel), as LoginActivity does before it offers binding.
 */
class BindChecker {
    /**
     * Called from SDKManager's instance methods, so the instance already exists.
     */
    static boolean isBindDisabled() {
        // getInstance(null) relies on the instance already existing. A null config reports binding
        // as enabled.
        SDKConfig config = SDKManager.getInstance(null).getConfig();
        return config != null && !config.getPhoneChannel(null);
    }
}
