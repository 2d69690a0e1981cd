/*
 * Base for fragments. It reaches the activity, data manager and app manager through the AppManager
 * singleton rather than storing its own references, so each getter returns null while no instance
 * exists. onResume and onPause keep a resumed flag. handleMessage and onNotify are empty hooks for
 * subclasses.
 */
package com.quaneria.companyuser.ui.base;

import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.quaneria.companyuser.event.IAppNotify;
import com.quaneria.companyuser.manager.AppManager;
import com.quaneria.companyuser.manager.DataManager;

public class BaseFragment extends Fragment
{
  private boolean created = false;
  private boolean started = false;
  private boolean visibleToUser = false;
  /**
   * Set true in onResume and false in onPause through setResumed.
   */
  private boolean resumed = false;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  /**
   * The activity comes from AppManager rather than from the Fragment's own host lookup.
   */
  protected BaseActivity getBaseActivity()
  {
	  if(AppManager.getInstance()==null) return null;
	  else return AppManager.getInstance().getActivity();
  }

  protected DataManager getDataManager()
  {
    if(AppManager.getInstance()==null) return null;
    return AppManager.getInstance().getDataManager();
  }

  protected AppManager getAppManager()
  {
	  if(AppManager.getInstance()==null) return null;
      else return AppManager.getInstance();
  }


  /**
   * Empty hook for subclasses that receive messages.
   */
  public void handleMessage(Message message)
  {
  }
  
  

  @Override
  public void onPause()
  {
    super.onPause();
    setResumed(false);
  }

  /**
   * Empty hook for app notifications; subclasses override it to react.
   */
  public void onNotify(IAppNotify.APP_NOTIFY appNotify, Object message)
  {
  }

  public void setResumed(boolean resumed)
  {
    this.resumed = resumed;
  }

  @Override
  public void onResume()
  {
    super.onResume();
    setResumed(true);
  }

}
