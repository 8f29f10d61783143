/*
 * Routes permission results for MainActivity by request code: grant and denied call the activity's
 * success or failure handler only for code 10010, the value of MainActivity's
 * READ_EXTERNAL_STORAGE, and ignore any other code, while no rationale is ever requested.
 */
package com.jalteza.yiyou.act;

import com.zhy.m.permission.PermissionProxy;

public class MainActivity$$PermissionProxy implements PermissionProxy<MainActivity> {



  @Override
  public void grant(MainActivity source, int requestCode) {
    switch (requestCode) {
      case 10010:
        source.requestSdcardSuccess();
        break;
      default:
        break;
    }
  }

  @Override
  public void denied(MainActivity source, int requestCode) {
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
    return false;
  }

    @Override
    public void rationale(MainActivity source, int requestCode) {
    }

}
