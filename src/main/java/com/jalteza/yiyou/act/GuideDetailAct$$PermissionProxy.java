/*
 * Routes the permission results for a GuideDetailAct back to it. Request code 10010 calls
 * requestSdcardSuccess on grant and requestSdcardFailed on denial, and other codes are ignored. No
 * rationale is shown for any code.
 */
package com.jalteza.yiyou.act;

import com.zhy.m.permission.PermissionProxy;

public class GuideDetailAct$$PermissionProxy implements PermissionProxy<GuideDetailAct> {
  @Override
  public void grant(GuideDetailAct source, int requestCode) {
    switch (requestCode) {
      case 10010:
        source.requestSdcardSuccess();
        break;
      default:
        break;
    }
  }

  @Override
  public void denied(GuideDetailAct source, int requestCode) {
    switch (requestCode) {
      case 10010:
        source.requestSdcardFailed();
        break;
      default:
        break;
    }
  }

  @Override
  public void rationale(GuideDetailAct source, int requestCode) {
  }

  @Override
  public boolean needShowRationale(int requestCode) {
    return false;
  }
}
