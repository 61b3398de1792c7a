/*
 * Declares every callback a hosted web page can trigger on its screen, none with a return value,
 * so nothing goes back to the page through this interface. Most callbacks take no arguments. The
 * few that carry data get it in one of two forms, raw JSON text as a String or an already parsed
 * org.json JSONObject, and an implementation must handle whichever form each method declares.
 */
package com.mimetix.finance.callback;

import org.json.JSONObject;

/**
 * What a web page can ask of the screen hosting it. BaseScope calls the event and OpenWindow
 * target methods; APPWebviewActivity implements them all.
 */
public interface WebJsEventListener {

    // Page events (BaseScope.localEvent eventName)
    void onOperationException();

    void onCloseWindow();

    void onOpenAccountSuccess();

    void onReplySuccess();

    void onOperationSuccess();

    void onInvestSuccess();

    void onDepositSuccess();

    /**
     * Gets the page's data as unparsed JSON text, so parsing it is left to the implementation.
     */
    void onScreenshotShare(String jsonData);

    void onOperationNotice(String jsonData);

    // OpenWindow / OpenBrowser targets
    void openUserCenter();

    void openProductList();

    void openHome();

    void openMyProperty();

    void openNoviceProjectInfo();

    void openNoviceProjectInvestment();

    void openLogin();

    void openRegister();

    void openChinapnrOpenAccount();

    void openRecharge();

    void openChinapnrBindCard();

    void openMyNoviceCoupon();

    void openProductPics();

    void openMyRedEnvelopes();

    void openRedEnvelopeExchange();

    /**
     * Handed its arguments as a parsed JSONObject, unlike the String-taking callbacks.
     */
    void onInviteFriends(JSONObject args);

    void openActivityShare();

    void openRedeemProductList();

    void openTransferSet();

    void openUnbindBankCard();

    void openBindBankCard();

    void openActivityList();

    void openHref(JSONObject args);

    // Further actions of the web screen
    void openSanbiaoProducts();

    void openZrProducts();

    void openMainAssets();

    void onBackToDetails();

    void onBackPressedEvent();

    void onBackEvent();

    void resetShareAndShow();

    void openBankCardBinder();

    void openMoreStart();

    void openBondTransfer();

    void openBankCardManagement();

    void openMyBonus();

    void onShareResult(JSONObject shareData);

    void onBackClick();

    void onCheckVersion();

    void onEnterBidDetails();

    void onEnterScattered();

    void onEnterTransfer();

    void onH5Updated();

    void onH5NotUpdated();

    void onJsCallback();

    void onJsNotify();

    /**
     * Takes the JSON as raw text, like the page events above, not as a JSONObject.
     */
    void handleUserCenterJson(String hrefJson);

    void handleEventJson(String jsonString);
}
