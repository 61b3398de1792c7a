/*
 * Collects the user-centre payload: bank card, investments, coupons, chinapnr state and URLs, menu
 * entries, user identity and promotional texts. Most entries are nested beans, while holiday_days,
 * is_holiday, tomorrow_is_holiday and project_count are plain strings. menu is a List, so it may
 * be null or empty when no entries are sent.
 */
package com.mimetix.finance.bean;

import java.util.List;

public class UserCenterData {
	public BankCardBean bankCard;
	public UserOverName overcome;
	public UserInvert invest;
	public UserShare user_invitation_code_url;
	public CouponBean coupon;
	public UserHuifu chinapnr;
	public UserOperHuifu open_chinapnr_url;
	public UserMyCenter user_chinapnr_info;
	public UserLogHuifu login_chinapnr_url;
	public List<UserMenu> menu;
	public UserOther other;
	public UserInfoId user_info;
	public String holiday_days;
	public String is_holiday;//是否节假日
	public NovicepoliteBean novice_polite;//新手理财攻略弹窗
	public Agreement contacts_invitation;//邀请好友订制文案
	public String tomorrow_is_holiday;//明天是否是假期
	public String  project_count;//首页项目数量
}
