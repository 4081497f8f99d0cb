package com.autonavi.services.im;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.business.application.MapApplication;
import com.autonavi.common.utils.Logs;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import unnamed.cf;
import unnamed.fr;

/**
 * Process-wide wrapper around the chat client; most methods return early until init() has
 * succeeded.
 */
public class ChatManager {
  private static ChatManager mInstance;
  private boolean mHasInit = false;
  private WaitLoginTask mWaitLoginTask;

  public interface MessageSendCallBack {
    public void onSuccess(EMMessage message);

    public void onError(int code, String error, EMMessage message);

    public void onProgress(int progress, String status, EMMessage message);
  }


  public static ChatManager getInstance() {
    if (mInstance == null) {
      synchronized (ChatManager.class) {
        if (mInstance == null) {
          mInstance = new ChatManager();
        }
      }
    }
    return mInstance;
  }

  /**
   * Credentials held until the client can be initialised and the login replayed.
   */
  class WaitLoginTask {
    public WaitLoginTask(String username, String password, EMCallBack callBack) {
      this.username = username;
      this.password = password;
      this.callBack = callBack;
    }

    public String username;
    public String password;
    public EMCallBack callBack;
  }

  /**
   * Returns null when no running process has this pid.
   */
  private String getProcessName(Context context, int pID) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List l = am.getRunningAppProcesses();
    Iterator i = l.iterator();
    while (i.hasNext()) {
      ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
      try {
        if (info.pid == pID) {
          return info.processName;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Runs once per instance; mHasInit stays false when the process check fails, so later calls
   * repeat the check.
   */
  public void init(Context context, String em_app_key) {
    if (mHasInit) {
      return;
    }
    int pid = android.os.Process.myPid();
    String processAppName = getProcessName(context, pid);
    // Only the main process, whose name equals the package name, initialises the client; other
    // processes of the app leave every guarded method a no-op.
    if (processAppName == null || !processAppName.equalsIgnoreCase(context.getPackageName())) {
      return;
    }
    EMOptions options = new EMOptions();
    options.setAcceptInvitationAlways(false);
    options.setRequireAck(true);
    options.setRequireDeliveryAck(false);
    options.setAutoTransferMessageAttachments(true);
    options.setAutoDownloadThumbnail(true);
    options.setAutoLogin(true);
    // A null key is only logged; initialisation still proceeds and mHasInit becomes true.
    if (em_app_key != null) {
      options.setAppKey(em_app_key);
    } else {
      Logs.e("ChatManager", "applicationConfig or chatAppKey is null");
    }
    EMClient.getInstance().init(context, options);
    EMClient.getInstance().setDebugMode(true);
    mHasInit = true;
  }

  public void addConnectionListener(EMConnectionListener cl) {
    if (!mHasInit) {
      return;
    }
    EMClient.getInstance().addConnectionListener(cl);


  }

  public void resumeConversations() {
    if (!mHasInit) {
      return;
    }
    try {
      // Loads cached data only for a session kept from an earlier login; groups are loaded before
      // conversations, and any failure is only logged.
      if (EMClient.getInstance().isLoggedInBefore()) {
        EMClient.getInstance().groupManager().loadAllGroups();
        EMClient.getInstance().chatManager().loadAllConversations();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * When not ready, the credentials are kept, but if the client was already initialised the login
   * still goes ahead immediately below.
   */
  public void login(final String username, final String password, EMCallBack callBack) {
    if (fr.a()) {
      // Cleared before checkInit() so that checkInit() does not replay an earlier stored login on
      // top of this one.
      mWaitLoginTask = null;
      checkInit();
    } else {
      // Not ready yet: remember the credentials so checkInit() can log in later
      mWaitLoginTask = new WaitLoginTask(username, password, callBack);
    }

    cf.a();
    new StringBuilder("CloudConfig ChatManager.getInstance().login:").append(mWaitLoginTask).append(" mHasInit:")
        .append(mHasInit);
    cf.d();

    // If checkInit() could not initialise (for example in a secondary process), the login is
    // dropped without calling the callback.
    if (!mHasInit) {
      return;
    }
    EMClient.getInstance().login(username, password, callBack);

  }

  public void checkInit() {
    if (!mHasInit) {
      /****初始化**/
      MapApplication mapApplication = ((MapApplication) AMapAppGlobal.getApplication());
      String chatAppKey = mapApplication.getApplicationConfig().getEmAppKey();

      init(mapApplication, chatAppKey);

      // The nested login() below may store a fresh task when not ready; clearing afterwards
      // discards it, so the stored login runs once at most here.
      if (mWaitLoginTask != null) {
        cf.a();
        cf.d();
        login(mWaitLoginTask.username, mWaitLoginTask.password, mWaitLoginTask.callBack);
        mWaitLoginTask = null;
      }
    }
  }

  public void logoutSync() {
    if (!mHasInit) {
      return;
    }
    // All outcomes are ignored, so callers learn nothing of success or failure.
    EMClient.getInstance().logout(true, new EMCallBack() {
      public void onSuccess() {

      }

      @Override
      public void onProgress(int progress, String status) {
      }

      @Override
      public void onError(int code, String error) {
      }
    });

  }

  public void sendTextMessage(String user, String message, JSONObject extendInfo, final MessageSendCallBack callBack) {
    if (!mHasInit) {
      return;
    }
    final EMMessage msg = EMMessage.createTxtSendMessage(message, user);
    if (extendInfo != null) {
      try {
        // All values are stored as strings via optString; an exception stops copying the remaining
        // keys but the message is still sent.
        Iterator<String> it = extendInfo.keys();
        while (it.hasNext()) {
          String key = it.next();
          msg.setAttribute(key, extendInfo.optString(key));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Set after the extension keys, so it overrides any "tenantId" given in extendInfo.
    msg.setAttribute("tenantId", "800116");
    // The caller's callBack is invoked for every status update, so it must not be null.
    msg.setMessageStatusCallback(new EMCallBack() {
      public void onSuccess() {
        callBack.onSuccess(msg);
      }

      @Override
      public void onProgress(int progress, String status) {
        callBack.onProgress(progress, status, msg);
      }

      @Override
      public void onError(int code, String error) {
        callBack.onError(code, error, msg);
      }
    });


    EMClient.getInstance().chatManager().sendMessage(msg);

  }


  public void sendVoiceMessage(String username, String filePath, int length) {
    EMMessage message = EMMessage.createVoiceSendMessage(filePath, length, username);
    EMClient.getInstance().chatManager().sendMessage(message);
  }

  public void sendLocationMessage(String username, double latitude, double longitude, String locationAddress) {
    EMMessage message = EMMessage.createLocationSendMessage(latitude, longitude, locationAddress, username);
    EMClient.getInstance().chatManager().sendMessage(message);
  }

  /**
   * The local read state is updated first; a failed server acknowledgement is only logged and is
   * not rolled back.
   */
  public void markMessageAsRead(String user, String msgId) {
    if (!mHasInit) {
      return;
    }
    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(user);
    if (conversation != null) {
      conversation.markMessageAsRead(msgId);
      try {
        EMClient.getInstance().chatManager().ackMessageRead(user, msgId);
      } catch (HyphenateException e) {
        e.printStackTrace();
      }

    }
  }

  public void setMessageListener(EMMessageListener emml) {
    if (!mHasInit) {
      return;
    }
    EMClient.getInstance().chatManager().addMessageListener(emml);
  }

  public void removeMessageListener(EMMessageListener emml) {
    EMClient.getInstance().chatManager().removeMessageListener(emml);
  }

  public String getCurrentUser() {
    return EMClient.getInstance().getCurrentUser();
  }

  /**
   * 是否在当前用户代入的情况下
   */
  public boolean isLogin(String checkId) {
    if (TextUtils.isEmpty(checkId)) {
      return false;
    }
    if (!mHasInit) {
      return false;
    }
    return (EMClient.getInstance() != null
        && EMClient.getInstance().isConnected()
        && checkId.equals(EMClient.getInstance().getCurrentUser()));
  }

  public void makeAllAsRead(String user) {
    if (!mHasInit) {
      return;
    }
    // Does nothing when the user has no conversation.
    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(user);
    if (conversation != null) {
      conversation.markAllMessagesAsRead();
    }
  }

  /**
   * Returns 0 before initialisation or when the user has no conversation.
   */
  public int getUnReadsCount(String user) {
    if (!mHasInit) {
      return 0;
    }
    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(user);
    if (conversation == null) {
      cf.a();
      cf.d();
      return 0;
    } else {
      int unreadMsgCount = conversation.getUnreadMsgCount();
      cf.a();
      cf.d();
      return unreadMsgCount;
    }
  }

  public void removeMessage(String user, String msgId) {
    if (!mHasInit) {
      return;
    }
    EMClient.getInstance().chatManager().deleteConversation(msgId, true);
    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(user);
    if (conversation != null) {
      conversation.removeMessage(msgId);
    }
  }

  public void deleteConversation(String user) {
    if (!mHasInit) {
      return;
    }
    EMClient.getInstance().chatManager().deleteConversation(user, true);
  }

  /**
   * Returns 0 before initialisation or when the user has no conversation.
   */
  public int getConversationMsgCounts(String user) {
    if (!mHasInit) {
      return 0;
    }
    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(user);
    if (conversation == null) {
      return 0;
    } else {
      return conversation.getAllMsgCount();
    }
  }

  /**
   * Returns null both before initialisation and when no conversation exists, so callers must
   * handle null rather than an empty list.
   */
  public List<EMMessage> getMessages(String user, String msgId, int pageSize) {
    if (!mHasInit) {
      return null;
    }
    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(user);
    if (conversation == null) {
      return null;
    } else {
      // Loads up to pageSize messages relative to msgId from local storage.
      return conversation.loadMoreMsgFromDB(msgId, pageSize);
    }
  }
}
