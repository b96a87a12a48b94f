package com.sybetro.thekingofox;

public class Feature {
	static final String APP_ID = "WRA0012";
	
	/**
	 * Intent extra keys for push message data.
	 */
	static final String EXTRA_MESSAGE = "push_message";
	static final String EXTRA_MESSAGE_LINK = "push_message_link";
	static final String EXTRA_MESSAGE_ID = "push_message_id";
	static final String EXTRA_UI_TYPE = "push_ui_type";

	//구글 푸시 프로젝트번호
	static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	//디바이스 ID와 Product ID를 서버로 보내는 URL
	static final String ID_REGISTRATION_URL = "http://game-server.example/GCM_Manager/setgcmid.php";
	
	//디바이스 Push Setting을 서버에게 보내는 상태 - Push Enable/Disable
	static final String PUSH_SETTING_URL = "http://game-server.example/GCM_Manager/setsendflag.php";

	static final boolean USES_NOTICE = true;
	static final boolean IS_TSTORE = false;
	
	//푸시 사용 형태
	//(Notification Bar Only, With Toast)
	static final int PUSH_TYPE_NOTIFICATION_ONLY = 0;
	/**
	 * Values for the push display type: notification bar only, or with a toast.
	 */
	static final int PUSH_TYPE_TOAST = 1;
}
