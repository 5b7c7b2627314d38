/*
 * Holds the login screen settings (home page, hot line, server email, background) and the switches
 * for phone channel, phone code and email record. Each setting lives in a ConfigValue created on
 * first use and keyed by ConfigType, whose code fixes how values are stored and read. Settings
 * given as resource ids are resolved with the caller's Context on every read, while direct values
 * are returned as stored. The two phone switches can also be forced by integer fields, which take
 * precedence over the stored booleans unless they hold NOTCONTROL.
 */
package com.zz.sdk2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zz.sdk2.login.AccountBackupHelper;

import java.util.HashMap;

public class SDKConfig {
    /**
     * Starts at NOTCONTROL, so getPhoneChannel falls back to the stored PHONE_CHANNEL boolean
     * until a 0 or 1 is written here.
     */
    public int PHONE_ENABLE = -1;
    public final int CLOSE = 0;
    public int PHONE_CODE_ENABLE = -1;
    public final int OPEN = 1;
    public final int NOTCONTROL = -1;
    /**
     * Maps each ConfigType to its ConfigValue; an entry is created on its first get or set.
     */
    HashMap configValues = new HashMap();

    protected SDKConfig() {
    }

    public int getPHONE_CODE_ENABLE() {
        return PHONE_CODE_ENABLE;
    }

    public int getPHONE_ENABLE() {
        return PHONE_ENABLE;
    }

    /**
     * Only CLOSE or OPEN are accepted. Any other value, including NOTCONTROL, leaves the field
     * unchanged, so this setter cannot hand the switch back to the stored boolean.
     */
    public void setPHONE_CODE_ENABLE(int PHONE_CODE_ENABLE) {
        switch (PHONE_CODE_ENABLE) {
            case CLOSE:
                this.PHONE_CODE_ENABLE = CLOSE;
                break;
            case OPEN:
                this.PHONE_CODE_ENABLE = OPEN;
                break;
        }
    }

    public void setPHONE_ENABLE(int PHONE_ENABLE) {
        switch (PHONE_ENABLE) {
            case CLOSE:
                this.PHONE_ENABLE = CLOSE;
                break;
            case OPEN:
                this.PHONE_ENABLE = OPEN;
                break;
        }
    }

    /**
     * Creates the entry on first access using the enum's type code, so all later reads and writes
     * of that ConfigType share one object.
     */
    private ConfigValue getConfigValue(ConfigType configType) {
        ConfigValue value = (ConfigValue) this.configValues.get(configType);
        if (value == null) {
            value = new ConfigValue(configType.getCode());
            this.configValues.put(configType, value);
        }
        return value;
    }

    private CharSequence getText(Context context, ConfigType configType) {
        return getConfigValue(configType).asText(context);
    }

    private boolean getBoolean(Context context, ConfigType configType) {
        return getConfigValue(configType).asBoolean(context);
    }

    private Drawable getDrawable(Context context, ConfigType configType) {
        return getConfigValue(configType).asDrawable(context);
    }

    public boolean getEmailRecord(Context context) {
        return getBoolean(context, ConfigType.EMAIL_RECORD);
    }

    public CharSequence getHomePage(Context context) {
        return getText(context, ConfigType.LOGIN_HOME_PAGE);
    }

    public CharSequence getHotLine(Context context) {
        return getText(context, ConfigType.LOGIN_HOT_LINE);
    }

    public Drawable getLoginBackground(Context context) {
        return getDrawable(context, ConfigType.LOGIN_BACKGROUND);
    }

    /**
     * With PHONE_ENABLE at NOTCONTROL the result is the stored boolean, which is false if never
     * set. A value of 0 gives false and 1 gives true, whatever setPhoneChannel stored.
     */
    public boolean getPhoneChannel(Context context) {
        if (this.PHONE_ENABLE == NOTCONTROL) {
            return getBoolean(context, ConfigType.PHONE_CHANNEL);
        }
        return this.PHONE_ENABLE == OPEN;
    }

    /**
     * Same precedence as getPhoneChannel, using PHONE_CODE_ENABLE and the PHONE_CODE entry.
     */
    public boolean getPhoneCode(Context context) {
        if (this.PHONE_CODE_ENABLE == NOTCONTROL) {
            return getBoolean(context, ConfigType.PHONE_CODE);
        }
        return this.PHONE_CODE_ENABLE == OPEN;
    }

    public CharSequence getServerEmail(Context context) {
        return getText(context, ConfigType.LOGIN_SERVER_EMAIL);
    }

    public void setAutoBackupAccount() {
        setAutoBackupAccount(null);
    }

    public void setAutoBackupAccount(String account) {
        AccountBackupHelper.setAutoBackup(true, account);
    }

    public void setEmailRecord(boolean emailRecord) {
        setValue(ConfigType.EMAIL_RECORD, Boolean.valueOf(emailRecord));
    }

    /**
     * Stores only the resource id; the string is looked up with the Context passed to getHomePage
     * on each read.
     */
    public void setHomePage(int resId) {
        setResourceId(ConfigType.LOGIN_HOME_PAGE, resId);
    }

    public void setHomePage(CharSequence homePage) {
        setValue(ConfigType.LOGIN_HOME_PAGE, homePage);
    }

    public void setHotLine(int resId) {
        setResourceId(ConfigType.LOGIN_HOT_LINE, resId);
    }

    public void setHotLine(CharSequence hotLine) {
        setValue(ConfigType.LOGIN_HOT_LINE, hotLine);
    }

    public void setLoginBackground(int resId) {
        setResourceId(ConfigType.LOGIN_BACKGROUND, resId);
    }

    public void setLoginBackground(Drawable background) {
        setValue(ConfigType.LOGIN_BACKGROUND, background);
    }

    public void setPhoneChannel(boolean show) {
        setValue(ConfigType.PHONE_CHANNEL, Boolean.valueOf(show));
    }

    public void setPhoneCode(boolean show) {
        setValue(ConfigType.PHONE_CODE, Boolean.valueOf(show));
    }

    /**
     * For the boolean types a resource id is never resolved and the stored value is cleared, so
     * their getters then return false.
     */
    public void setResourceId(ConfigType configType, int resId) {
        getConfigValue(configType).setResourceId(resId);
    }

    public void setServerEmail(int resId) {
        setResourceId(ConfigType.LOGIN_SERVER_EMAIL, resId);
    }

    public void setServerEmail(CharSequence serverEmail) {
        setValue(ConfigType.LOGIN_SERVER_EMAIL, serverEmail);
    }

    /**
     * Returns false when the value is rejected, for example a non-Drawable for LOGIN_BACKGROUND or
     * a non-Boolean for EMAIL_RECORD.
     */
    public boolean setValue(ConfigType configType, Object value) {
        return getConfigValue(configType).setValue(value);
    }

    /**
     * Holds either a resource id or a direct value; setting one clears the other.
     */
    private static class ConfigValue {
        /**
         * Zero means no resource id, in which case resolve returns the direct value.
         */
        int resourceId;
        /**
         * Code taken from ConfigType: 0 is text, 1 is drawable, and 2 to 4 are handled as Boolean.
         */
        final int type;
        Object value;

        private ConfigValue(int type) {
            this.type = type;
        }

        /**
         * Returns null when the resolved object is not a CharSequence, including when nothing was
         * ever set.
         */
        public CharSequence asText(Context context) {
            Object object = resolve(context);
            if (object instanceof CharSequence) {
                return (CharSequence) object;
            }
            return null;
        }

        /**
         * Unset or non-Boolean values read as false.
         */
        public boolean asBoolean(Context context) {
            Object object = resolve(context);
            if (object instanceof Boolean) {
                return ((Boolean) object).booleanValue();
            }
            return false;
        }

        public Drawable asDrawable(Context context) {
            Object object = resolve(context);
            if (object instanceof Drawable) {
                return (Drawable) object;
            }
            return null;
        }

        /**
         * A non-zero resource id wins only for text (loaded with getString) and drawable types; in
         * every other case the stored value is returned.
         */
        public Object resolve(Context context) {
            if (this.resourceId != 0) {
                switch (this.type) {
                    case 0:
                        return context.getString(this.resourceId);
                    case 1:
                        return context.getResources().getDrawable(this.resourceId);
                }
            }
            return this.value;
        }

        public void setResourceId(int resourceId) {
            this.resourceId = resourceId;
            this.value = null;
        }

        public boolean setValue(Object value) {
            // Cleared first, so even a rejected value drops an earlier resource id while the
            // previous direct value stays.
            this.resourceId = 0;
            if (value == null) {
                this.value = null;
            } else {
                switch (this.type) {
                    case 0:
                        // Any object is stored as its string form; for example, the Integer 42
                        // becomes "42".
                        this.value = String.valueOf(value);
                        break;
                    case 1:
                        if (!(value instanceof Drawable)) {
                            return false;
                        }
                        this.value = value;
                        break;
                    case 2:
                        // Cast directly, so a non-Boolean throws ClassCastException instead of
                        // returning false.
                        this.value = (Boolean) value;
                        break;
                    case 3:
                        this.value = (Boolean) value;
                        break;
                    case 4:
                        // Unlike types 2 and 3, a non-Boolean here is rejected with false.
                        if (!(value instanceof Boolean)) {
                            return false;
                        }
                        this.value = value;
                        break;
                    default:
                        return false;
                }
            }
            return true;
        }
    }

    /**
     * Each constant's code selects the ConfigValue storage type; the three text settings share
     * code 0.
     */
    public enum ConfigType {
        PHONE_CHANNEL(2),
        PHONE_CODE(3),
        LOGIN_BACKGROUND(1),
        LOGIN_HOME_PAGE(0),
        LOGIN_HOT_LINE(0),
        LOGIN_SERVER_EMAIL(0),
        EMAIL_RECORD(4);
        
        private int code;

        private ConfigType(int code) {
            this.code = code;
        }

        private int getCode() {
            return this.code;
        }
    }
}
