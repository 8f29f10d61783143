/*
 * Routes permission results for OrderCommentAct by request code: 10010 calls requestSdcardSuccess
 * on grant and requestSdcardFailed on denial, and any other code does nothing. needShowRationale
 * always returns false, so the empty rationale hook is never needed.
 */
package com.jalteza.yiyou.act;

import com.zhy.m.permission.PermissionProxy;

public class OrderCommentAct$$PermissionProxy implements PermissionProxy<OrderCommentAct> {

    @Override
    public void grant(OrderCommentAct source, int requestCode) {
        switch (requestCode) {
            case 10010:
                source.requestSdcardSuccess();
                break;
        }
    }

    @Override
    public void denied(OrderCommentAct source, int requestCode) {
        switch (requestCode) {
            case 10010:
                source.requestSdcardFailed();
                break;
        }
    }

    @Override
    public void rationale(OrderCommentAct source, int requestCode) {

    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
