/*
 * Passes permission results for MineInfoAct along by request code: a grant or denial for 10010
 * calls requestSdcardSuccess or requestSdcardFailed, any other code is ignored, and
 * needShowRationale returns false for every code, so rationale is left empty.
 */
package com.jalteza.yiyou.act;

import com.zhy.m.permission.PermissionProxy;

public class MineInfoAct$$PermissionProxy implements PermissionProxy<MineInfoAct> {


    @Override
    public void grant(MineInfoAct source, int requestCode) {
        switch (requestCode) {
            case 10010:
                source.requestSdcardSuccess();
                break;
            default:
                break;
        }

    }

    @Override
    public void denied(MineInfoAct source, int requestCode) {
        switch (requestCode) {
            case 10010:
                source.requestSdcardFailed();
                break;
            default:
                break;
        }

    }

    @Override
    public void rationale(MineInfoAct source, int requestCode) {

    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
