/*
 * Routes permission results for CreatTravelAct by request code: a grant or denial for 10010 calls
 * requestSdcardSuccess or requestSdcardFailed, and any other code is ignored.
 */
package com.jalteza.yiyou.act;

import com.zhy.m.permission.PermissionProxy;

public class CreatTravelAct$$PermissionProxy implements PermissionProxy<CreatTravelAct> {
    @Override
    public void grant(CreatTravelAct source, int requestCode) {
        switch (requestCode) {
            case 10010:
                source.requestSdcardSuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(CreatTravelAct source, int requestCode) {
        switch (requestCode) {
            case 10010:
                source.requestSdcardFailed();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        // Returns false for every code, so no rationale step is requested for this activity.
        return false;
    }

    @Override
    public void rationale(CreatTravelAct source, int requestCode) {
    }
}
