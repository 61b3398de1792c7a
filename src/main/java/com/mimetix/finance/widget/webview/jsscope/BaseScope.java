/*
 * Routes named events from web page scripts to the hosting activity through a static
 * WebJsEventListener. localEvent stores the web view's context as the listener, and js_eventName
 * then maps the event name to one listener callback. The OpenWindow and OpenBrowser events go
 * through JSopenWindow, which parses the JSON payload and passes an href object, a named target,
 * or both to js_target for screen navigation. Unrecognised names in either switch do nothing.
 */
package com.mimetix.finance.widget.webview.jsscope;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dvp.logger.Logger;
import com.mimetix.finance.activity.APPWebviewActivity;
import com.mimetix.finance.callback.WebJsEventListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches events sent from web page scripts to the hosting web view activity.
 */
public class BaseScope {
		/**
		 * Shared across all calls and replaced on each event with a non-empty name, so it refers
		 * to the activity of the most recent caller.
		 */
		public static WebJsEventListener webJsEventListener;
        @JavascriptInterface
        public static void localEvent(WebView view, String eventName, String jsonData) {
        	Logger.log("eventName: "+eventName+" jsonData: "+jsonData, new Object[0]);
            if (!TextUtils.isEmpty(eventName)) {
                // The context must be an APPWebviewActivity, or the cast throws
                // ClassCastException. It is assigned before dispatch because the helpers read only
                // this field.
                webJsEventListener= (APPWebviewActivity) view.getContext();
                js_eventName(eventName,jsonData);
            }
        }
        
        private static void js_eventName(String eventName,String jsonData){
        	switch (eventName) {
			case "OperationException":
				webJsEventListener.onOperationException();
				break;
			case "CloseWindow":
				webJsEventListener.onCloseWindow();
				break;
			case "SOpenAccount":
				webJsEventListener.onOpenAccountSuccess();
				break;
			case "OpenWindow":
				// OpenWindow here and OpenBrowser below are parsed the same way.
				JSopenWindow(jsonData);
				break;
			case "SReply":
				webJsEventListener.onReplySuccess();
				break;
			case "OperationSuccess":
				webJsEventListener.onOperationSuccess();
				break;
			case "SInvest":
				webJsEventListener.onInvestSuccess();
				break;
			case "SDeposit":
				webJsEventListener.onDepositSuccess();
				break;
			case "OpenBrowser":
				JSopenWindow(jsonData);
				break;
			case "ScreenshotShare":
				// These two events pass the raw JSON string through unparsed.
				webJsEventListener.onScreenshotShare(jsonData);
				break;
			case "OperationNotice":
				webJsEventListener.onOperationNotice(jsonData);
				break;
			}
        }
        
        /**
         * Malformed JSON is caught and ignored, so nothing opens. When both href and target are
         * present, both handlers run in order: for example {"href":"x","target":"Index"} calls
         * openHref and then openHome.
         */
        private static void JSopenWindow(String jsonData){
        	try {
				JSONObject json=new JSONObject(jsonData);
				String href=json.optString("href");
				if (!TextUtils.isEmpty(href)) {
					// The whole object goes to openHref through the "href" case, not just the href
					// string.
					js_target("href", json);
				}
				String target=json.optString("target");
				if (!TextUtils.isEmpty(target)) {
					// args is null when the payload has no object under "args".
					js_target(target,json.optJSONObject("args"));
				}
			} catch (JSONException e) {
			}
        }
        
        /**
         * Only the InviteFriend and href cases forward args to the listener.
         */
        private static void js_target(String target, JSONObject args){
        	switch (target) {
			case "UserCenter":
				webJsEventListener.openUserCenter();
				break;
			case "ProductList":
				webJsEventListener.openProductList();
				break;
			case "Index":
				webJsEventListener.openHome();
				break;
			case "MyProperty":
				webJsEventListener.openMyProperty();
				break;
			case "NoviceProjectInfo":
				webJsEventListener.openNoviceProjectInfo();
				break;
			case "NoviceProjectInvestment":
				webJsEventListener.openNoviceProjectInvestment();
				break;
			case "UserLogin":
				webJsEventListener.openLogin();
				break;
			case "UserRegister":
				webJsEventListener.openRegister();
				break;
			case "ChinapnrOpenAccount":
				webJsEventListener.openChinapnrOpenAccount();
				break;
			case "ChinapnrQuickRecharge":
				webJsEventListener.openRecharge();
				break;
			case "ChinapnrBindCard":
				webJsEventListener.openChinapnrBindCard();
				break;
			case "MyNoviceCoupon":
				webJsEventListener.openMyNoviceCoupon();
				break;
			case "ProductPics":
				webJsEventListener.openProductPics();
				break;
			case "RedPacketList":
				webJsEventListener.openMyRedEnvelopes();
				break;
			case "ExchangeRedPacket":
				webJsEventListener.openRedEnvelopeExchange();
				break;
			case "InviteFriend":
				webJsEventListener.onInviteFriends(args);
				break;
			case "ActivityShare":
				webJsEventListener.openActivityShare();
				break;
			case "RedeemProductList":
				webJsEventListener.openRedeemProductList();
				break;
			case "TransferSet":
				webJsEventListener.openTransferSet();
				break;
			case "UnbindBankCard":
				webJsEventListener.openUnbindBankCard();
				break;
			case "BindBankCard":
				webJsEventListener.openBindBankCard();
				break;
			case "ActivityList":
				webJsEventListener.openActivityList();
				break;
			case "href":
				webJsEventListener.openHref(args);
				break;
			}
        }
 }
