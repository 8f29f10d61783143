/*
 * Routes permission results for SplashAct by request code. Code 10010, the location request code
 * in SplashAct, calls its grant or deny method. Other codes are ignored, and no rationale is ever
 * requested.
 */
package com.jalteza.yiyou.act;

import com.zhy.m.permission.PermissionProxy;

public class SplashAct$$PermissionProxy implements PermissionProxy<SplashAct> {

    @Override
    public void grant(SplashAct o, int requestCode) {
        switch (requestCode) {
            case 10010:
                o.requestSdcardSuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(SplashAct o, int requestCode) {
        switch (requestCode) {
            case 10010:
                o.requestSdcardFailed();
                break;
            default:
                break;
        }
    }

    @Override
    public void rationale(SplashAct o, int requestCode) {
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
