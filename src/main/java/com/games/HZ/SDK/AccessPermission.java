/*
 * Keeps the Unity game activity from launching until the external-storage write permission is
 * granted, and explains the need in the device's language. onCreate picks a language from the
 * system locale through GetCurSystemLanguage and GetLanguage. It then fills the three dialog
 * strings and either starts the game at once or asks for the first missing permission through
 * SetPermissionTest and requestPermission. The system's answer arrives in
 * onRequestPermissionsResult, which starts the game, asks again, or shows a dialog leading to a
 * retry or to the app settings page; onRestart checks again after the user returns from settings.
 * Init must run before any CheckSelfPermission call, since it fills the static permission list.
 */
package com.games.HZ.SDK;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.renvorix.gplay.kowsea.UnityPlayerNativeActivity;
import com.zz.sdk2.R;

import java.util.Locale;

/**
 * Only StartGame finishes this activity, so it stays on screen as long as the permission is
 * missing.
 */
public class AccessPermission extends Activity {

    /**
     * One constant per message language; Language_Russan and Language_English have no case of
     * their own in onCreate, so both get the English default text.
     */
    public enum SLanguageType{
        Language_SimpleChinese,
        Language_OldChinese,
        Language_English,
        Language_Thai,
        Language_Japanese,
        Language_Keroa,
        Language_Russan,
        Language_Idonesia,
        Language_Vietnam,
    }

    /**
     * Region or script tags for simplified Chinese; GetLanguage compares them, ignoring case, with
     * each part after "zh", so "zh-CN" matches "CN".
     */
    String[] mLanguage_ZH={
            "CN",
            "Hans",
            "Hans-CN",
            "CHS",
    };
    /**
     * Tags for traditional Chinese, checked only after no simplified tag matched the same part;
     * "zh-TW" gives Language_OldChinese.
     */
    String[] mLanguage_ZH_HANT={
            "MO",
            "TW",
            "HK",
            "Hant",
            "Hant-CN",
            "CHT",
    };
    String[] mLanguage_EN={
            "en"
    };
    /**
     * Each array below holds the lowercase language code plus a country code; GetLanguageFlag
     * needs only one part to match, ignoring case.
     */
    String[] mLanguage_TH={
            "th",
            "TH",
    };
    String[] mLanguage_JA={
            "ja",
            "JP",
    };
    String[] mLanguage_KO={
            "ko",
            "KR",
    };
    String[] mLanguage_RU={
            "ru",
            "RU",
    };
    String[] mLanguage_ID={
            "id",
            "ID",
    };
    String[] mLanguage_VI={
            "vi",
            "VN",
    };

    /**
     * Dialog texts chosen in onCreate for the detected language: the explanation, the retry button
     * label and the settings button label.
     */
    String des=null;
    String retry = null;
    String setting = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Init();
        // For example, an en-US device gives "en-US", GetLanguage returns Language_English, and
        // the default case below supplies the English text.
        SLanguageType temLang = GetLanguage(GetCurSystemLanguage());
        switch(temLang)
        {
            case Language_SimpleChinese:
                des = "\u6d93\u8f70\u7c21\u6dc7\u6fca\u7609\u93ae\u3126\ue11c\u752f\u544a\u7236\u93b4\u5fd3\u62f0\u7490\ufe40\u5f7f\u7039\u590a\u53cf\u951b\u5c7e\u504d\u95c7\ufffd\u7455\u4f78\u6093\u93b0\u5fd4\u5dff\u6d5c\u581f\u7236\u93b4\u5fd3\u74e8\u934c\u3126\u6f48\u95c4\u6129\ufffd\ufffd";
                retry ="\u95b2\u5d88\u762f";
                setting = "\u7481\u5267\u7586";
                break;
            case Language_OldChinese:
                des = "\u9410\u8f70\u7c21\u6dc7\u6fca\u74d1\u93ae\u3126\ue11c\u752f\u6401\u4eb0\u93b4\u63d2\u62f0\u74a9\ue103\u6ac9\u7039\u590a\u53cf\u951b\u5c7e\u504d\u95c7\ufffd\u7455\u4f78\u6093\u93b0\u5fd4\u5dff\u6d5c\u5825\u4eb0\u93b4\u63d2\u529c\u701b\u6a3b\u7460\u95c4\u6129\ufffd\ufffd";
                retry = "\u95b2\u5d88\u2502";
                setting = "\u7477\ue15e\u757e";
                break;
            case Language_Thai:
                des = "\u5599\ufffd\u5594\u70a7\u961c\u5599\u5817\u8151\u5594\u6d8f\u7b9f\u5594\ue159\u7afe\u5594\u4f6e\u526f\u5594\u6b0a\u7af6\u5599\u5903\u8151\u5594\u2234\u8179\u5594\u30e0\u7b22\u5594\u704c\u7b9f\u5599\ufffd\u5594\u30e0\u7b9e\u5594\u6b0a\u7b91\u5594\u4f6e\u590d\u5594\u65b7\u7af8\u5594\u043e\u8986\u5594\u2234\u7b91\u5594\ue03f\u5085\u5594\u2467\u65a7\u5594\u4fa7\u6daa \u5594\u4f6e\u798f\u5594\u818f\u7b13\u5594\u4fa7\u7b1a\u5594\u8d64\u7af5\u5594\u4fa7\u798f\u5594\ue159\u7b1d\u5594\u818f\u7b09\u5594\u4fa7\u7b17\u5599\ufffd\u5594\u6d8f\u590d\u5594\u65b7\u7b27\u5594\u7caa\u7b9f\u5594\u6b0a\u7b1a\u5594\u6382\u7b9e\u5599\ufffd\u5594\u4f6e\u7b9b\u5594\u6c1e\u7af6\u5599\u5903\u8151\u5594\u2234\u8179\u5594\u30e0\u7b1a\u5594\u6382\u7b9e\u5594\u4f6e\u8986\u5594\uff40\u7b17\u5594\u7f16\u7b9f\u5594\u56d9\u7af8\u5599\u5817\u8986";
                retry = "\u5594\u30e0\u8151\u5594\u56d9\u7b96\u5594\ue09d\u6d6e\u5599\ufffd";
                setting = "\u5594\u66d5\u526f\u5599\u5903\u7afe\u5594\u52e6\u7b9e\u5594\ufffd";
                break;
            case Language_Japanese:
                des = "\u9289\ue042\u5068\u9289\u7b3a\u5063\u9288\u638b\u5109\u9288\ufe3a\u5142\u9289\ue15c\u5157\u9289\u5908\u4ed0\u9287\ufe3a\ufffd\u4f75\u505b\u9289\u7b3a\u512c\u9287\ue1c0\ufffd\u53c9\u5d21\u9418\u8235\u785c\u9288\u6394\u2491\u6dc7\u6fc4\u4eda\u9288\u5b28\u4f00\u9287\ue218\ufffd\u4f75\u5111\u9289\u6129\u5046\u9288\u901b\u7b02\u9287\ue1bc\u5553\u942a\u71b4\ufffd\u4f75\u512d\u9289\u56e5\u5045\u9288\u20ac\ufffd\u4f75\u5120\u9288\u00b0\u5046\u9289\ue0a0\u4f00\u9288\u20ac\u5057\u9288\u6c47\u5063\u9287\u693c\ufffd\u4f7d\ue00c\u9287\u57ae\u5f47\u9288\ufffd/\u93c7\u641e\u4eb6\u6748\u7b3a\u4f29\u7477\u535e\u5f72\u9287\u5c7d\u7e40\u7455\u4f75\u4ef9\u9287\u6b0d\ufffd\ufffd";
                retry ="\u9288\u5098\u4e9e\u6d93\ufffd\u6434\ufffd";
                setting ="\u7477\ue160\u7586";
                break;
            case Language_Keroa:
                des = "\u6bfd\ue107\u553d\u9780\ufffd \u96fc\u308c\u6bda\u643f\u6eca\u6450 \u6c1a\ufffd \u978e\u5828\u7220\u9779\u8198\u6f49 \u9799\u52f4\u667f\u9790\ufffd \u9795\u9e3d\u79ec \u979d\ufffd\u979b\ufffd \u74ff\u5e97\u76a0\u979a\ufffd \u7513\u5c89\u6685\u979a\ufffd \u9803\u52f3\u6ba7\u9803\u2547\u5ab9\u96fc\ufffd.";
                retry ="\u96fc\u308c\u5ad3\u9781\u6eca\u5f30";
                setting ="\u9779\u308c\u723c";
                break;
            case Language_Idonesia:
                des = "Untuk keamanan akun dan akses ke game, aksi berikut ini harus dipenuhi: Storage.";
                retry = "Ulang";
                setting = "Setting";
                break;
            case Language_Vietnam:
                des = "\u81bc\u5cc4\ufffd \u81bd\u5cb7\ue5b3 b\u5cb7\ue5b5 an to\u813fn v\u5cc4\ufffd t\u813fi kho\u5cb7\ue5b4 game, b\u5cb7\ue4f4 c\u5cb7\ue734 \u81bd\u5cc4\u6409g \u5a92 v\u5cc4\u6cac c\u8c29c \u81bdi\u5cc4\u4e7d kho\u5cb7\ue5b4 v\u5cc4\ufffd quy\u5cc4\u4e76 l\u74e2u tr\u5cc4\ufffd.";
                retry = "Th\u5cc4\ufffd l\u5cb7\ue4ef";
                setting = "C\u813fi \u81bd\u5cb7\u7a5e";
                break;
            default:
                des = "Read and write access to external storage is needed for downloading resources and securing game progress";
                retry = "Retry";
                setting = "Setting";
                break;
        }

        // -1 means every permission in mPremissions is granted, so no dialog is needed and the
        // game starts directly.
        if(CheckSelfPermission()==-1){
            StartGame();
        }else {
            // 文件没有允许存储权限时
            if("com.sixwaves.senkan".equals(getPackageName()))
            {
                // For this one package name the explanation comes first with a single OK button,
                // and the system prompt follows only when the user taps it. All other packages go
                // straight to the prompt. The OK label is fixed, so the button label fields need
                // not be set yet.
                showMessageOKCancel(des, false,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SetPermissionTest(des,setting,retry);
                            }
                        }, null);
            }else {
                SetPermissionTest(des,setting,retry);
            }
        }
    }

    /**
     * Back from the settings page, where the user may have granted storage by hand: once nothing
     * is missing, the game starts as it does from onCreate.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if(CheckSelfPermission()==-1){
            StartGame();
        }
    }

    /**
     * Launches the Unity player activity and finishes this one, so pressing back in the game does
     * not return to the permission screen.
     */
    private void StartGame(){
        Intent intent = new Intent(this, UnityPlayerNativeActivity.class);
        startActivity(intent);
        finish();
    }

    // 获取当前系统语言
    public String GetCurSystemLanguage(){
        // Locale.getCountry may be empty, giving a string like "en-"; split in GetLanguage drops
        // the trailing empty part, leaving just ["en"].
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return String.format("%s-%s",language,country);
    }

    /**
     * Splits the tag on "-" and walks the parts; the first part naming a known language decides
     * the result, otherwise Language_English is returned. For "zh" the later parts are checked
     * against the simplified list, then the traditional one. So "zh-TW" gives Language_OldChinese,
     * while "zh-SG" matches neither, leaves the switch and ends as English. A null argument throws
     * from the equals call, which sits outside the try.
     */
    public SLanguageType GetLanguage(String language){
        SLanguageType tempLangType = SLanguageType.Language_English;
        if(!language.equals("")){
            try{
                String[] parts = language.split("-");
                for (int ii = 0; ii < parts.length; ii++ ){
                    switch(parts[ii].toLowerCase()){
                        case "zh":
                            // A bare "zh" with no region or script part cannot be told apart as
                            // simplified or traditional, so it falls through to the English
                            // default.
                            if(parts.length<=1){
                                break;
                            }
                            for(int i = 1;i<parts.length;i++)
                            {
                                for(String str:mLanguage_ZH)
                                {
                                    if(str.toLowerCase().equals(parts[i].toLowerCase()))
                                    {
                                        tempLangType = SLanguageType.Language_SimpleChinese;
                                        return tempLangType;
                                    }
                                }
                                for(String str:mLanguage_ZH_HANT)
                                {
                                    if(str.toLowerCase().equals(parts[i].toLowerCase()))
                                    {
                                        tempLangType = SLanguageType.Language_OldChinese;
                                        return tempLangType;
                                    }
                                }
                            }
                            break;
                        case "en":
                            return SLanguageType.Language_English;
                        case "th":
                            // GetLanguageFlag is reached only after parts[ii] already equals this
                            // code ignoring case, and each list holds that code, so it returns the
                            // given language type here.
                            tempLangType = GetLanguageFlag(parts,mLanguage_TH,SLanguageType.Language_Thai);
                            return tempLangType;
                        case "ja":
                            tempLangType = GetLanguageFlag(parts,mLanguage_JA,SLanguageType.Language_Japanese);
                            return tempLangType;
                        case "ko":
                            tempLangType = GetLanguageFlag(parts,mLanguage_KO,SLanguageType.Language_Keroa);
                            return tempLangType;
                        case "ru":
                            tempLangType = GetLanguageFlag(parts,mLanguage_RU,SLanguageType.Language_Russan);
                            return tempLangType;
                        case "id":
                            tempLangType = GetLanguageFlag(parts,mLanguage_ID,SLanguageType.Language_Idonesia);
                            return tempLangType;
                        case "vi":
                            tempLangType = GetLanguageFlag(parts,mLanguage_VI,SLanguageType.Language_Vietnam);
                            return tempLangType;
                        default:
                            break;
                    }
                }
            }catch (Exception e){

            }
        }
        return tempLangType;
    }

    /**
     * Returns languageType when any part equals any code ignoring case, otherwise
     * Language_SimpleChinese. The break leaves only the inner loop, so the remaining parts are
     * still scanned, which cannot undo a result already set.
     */
    private SLanguageType GetLanguageFlag(String[] parts, String[] codes,SLanguageType languageType){
        SLanguageType LangType = SLanguageType.Language_SimpleChinese;
        for(String part:parts)
        {
            for(String code:codes){
                if(part.toLowerCase().equals(code.toLowerCase())){
                    LangType = languageType;
                    break;
                }
            }
        }
        return LangType;
    }

    /**
     * Stores the three texts in the public fields that showMessageOKCancel and
     * onRequestPermissionsResult read later, then requests only the first missing permission; when
     * nothing is missing it requests nothing.
     */
    public void SetPermissionTest(String des, String setting, String retry){
        PremissionsDes = des;
        PremissionsSetting = setting;
        PremissionsRetry = retry;
        int i = CheckSelfPermission();
        if(i>-1){
            requestPermission(new String[]{mPremissions[i]});
        }
    }

    public void requestPermission(String[] permissions){
        // Below Android 6.0 permissions are granted at install time and there is no runtime
        // prompt, so nothing is requested; an empty array is skipped too.
        boolean hasPermisson = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? true :false;
        if (!hasPermisson ) {
            if(permissions.length>0){
                ActivityCompat.requestPermissions(this,permissions,REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        }
    }

    /**
     * Static and null until Init runs, so CheckSelfPermission and SetPermissionTest depend on
     * onCreate calling Init first; the array order sets which permission is requested first.
     */
    public static String[] mPremissions;
    public void Init() {
        mPremissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    /**
     * Returns the index of the first permission not yet granted, or -1 when all are granted; with
     * the single entry here that is 0 or -1.
     */
    public int CheckSelfPermission() {
        int i;
        for (i = 0; i < mPremissions.length; i++) {
            int permissionCheck = ContextCompat.checkSelfPermission(this,
                    mPremissions[i]);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Links the requestPermissions call to the matching branch of onRequestPermissionsResult;
     * results with any other code go to the superclass.
     */
    public final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                // Only the first denied permission produces a dialog, after which the method
                // returns. An empty grantResults array, as when the prompt is interrupted, skips
                // this loop, and the check below asks again or starts the game.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        String permission = permissions[i];
                        // True when the user denied but can still be prompted, so the dialog
                        // offers both Setting and Retry. After the user chose not to be asked
                        // again it is false, and only an OK button leading to the settings page is
                        // shown.
                        boolean isTip = ActivityCompat.shouldShowRequestPermissionRationale(this,permission);
                        showMessageOKCancel(PremissionsDes, isTip,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Opens the system app-details screen for this package,
                                        // where the user can grant storage by hand. This activity
                                        // stays open underneath and checks again in onRestart
                                        // when the user comes back.
                                        Uri packageURI = Uri.parse("package:" + getPackageName());
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                        startActivity(intent);
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Retry checks again and asks the system for the first
                                        // permission still missing.
                                        int i = CheckSelfPermission();
                                        if(i>-1){
                                            requestPermission(new String[]{mPremissions[i]});
                                        }
                                    }
                                });
                        return;
                    }
                }
                // Reached when no result was a denial: any permission still missing is requested
                // next, so a longer list would be asked one at a time, and once none remains the
                // game starts.
                int i = CheckSelfPermission();
                if(i>-1){
                    requestPermission(new String[]{mPremissions[i]});
                }else{
                    StartGame();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    /**
     * Copies of the dialog texts set by SetPermissionTest. showMessageOKCancel uses the setting
     * and retry labels for its buttons, so they stay null until SetPermissionTest has run.
     */
    public String PremissionsDes = null;
    public String PremissionsSetting = null;
    public String PremissionsRetry = null;
    @SuppressLint("NewApi")
    private void showMessageOKCancel(String message, boolean isShowCancel,
                                     DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        // With isShowCancel the dialog has a settings button and a retry button; without it, only
        // an OK button that runs okListener. setCancelable(false) keeps back presses and outside
        // taps from dismissing it, so the user must pick a button.
        if (isShowCancel) {
            new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog)
                    .setMessage(message)
                    .setPositiveButton(PremissionsSetting, okListener)
                    .setNegativeButton(PremissionsRetry, cancelListener)
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("OK", okListener)
                    .create()
                    .show();
        }
    }

}
