package com.ralvenor.huanling.utils.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.ralvenor.huanling.utils.Preferences;

/**
 * 通过MSA获取OAID, 保存为"OAID"
 */
public class OaIdUtil {

    public static void getOaid(Context context) {
        MdidSdkHelper.InitSdk(context, false, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                if (!isSupport || supplier == null) {
                    return;
                }
                String oaid = supplier.getOAID();
                if (!TextUtils.isEmpty(oaid)) {
                    Preferences.getPrefer().putString("OAID", oaid);
                }
            }
        });
    }
}
