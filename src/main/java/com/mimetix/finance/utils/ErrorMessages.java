/*
 * Maps numeric error codes to the Chinese messages shown to users, using a single switch. Codes
 * with no case fall through and return msg at its initial value. The order of the cases has no
 * effect on lookup.
 */
package com.mimetix.finance.utils;

import java.io.Serializable;

/*
 * 全局错误信息
 */
public class ErrorMessages implements Serializable {
    /**
     * Static, so callers never create an instance, even though the class implements Serializable.
     */
    public static String getErrorMessage(int code) {
        String msg = "";
        switch (code) {
            // Codes 1001 to 1005 report missing device and system fields: the identifier, system
            // version, system type and device type.
            case 1001:
                msg = "设备唯一标识符不能为空";
                break;
            case 1002:
                msg = "系统版本不能为空";
                break;
            case 1003:
                msg = "系统类型不能为空";
                break;
            case 1004:
                msg = "";
                break;
            case 1005:
                msg = "设备类型不能为空";
                break;
            // Codes 2100 to 2110 cover username and password validation, phone-number checks and
            // the SMS verification code. This includes the one-minute wait before resending a
            // code, which is 2107.
            case 2100:
                msg = "请填写用户名";
                break;
            case 2101:
                msg = "用户名必须大于6位，小于15位。仅支持字母，数字，下划线。";
                break;
            case 2102:
                msg = "密码不能为空";
                break;
            case 2103:
                msg = "用户名或密码不正确";
                break;
            case 2104:
                msg = "手机号不能为空";
                break;
            case 2105:
                msg = "手机格式不正确。";
                break;
            case 2106:
                msg = "手机号码被注册";
                break;
            case 2107:
                msg = "请等待一分钟后重新获取验证码。";
                break;
            case 2108:
                msg = "请填写手机验证码";
                break;
            case 2109:
                msg = "验证码不正确";
                break;
            case 2110:
                msg = "密码必须大于6位，小于15位。仅支持字母，数字，下划线。";
                break;
            // Codes 2111 to 2115 concern invitation codes: an unknown code, an inviter whose
            // account makes the code unusable, or a user who has no code.
            case 2111:
                msg = "邀请码不存在";
                break;
            case 2112:
                msg = "邀请人账户异常，此邀请码暂时无法使用。";
                break;
            case 2113:
                msg = "";
                break;
            case 2114:
                msg = "";
                break;
            case 2115:
                msg = "您还没有邀请码。";
                break;
            // Code 2116 explains that details of finished products are withheld to protect
            // borrowers.
            case 2116:
                msg = "为保护借款人信息，对于已经结束的产品信息，将不予展示，请谅解！";
                break;
            case 2117:
                msg = "";
                break;
            // Codes 2118 to 2124 validate a lending order. The product must exist, and the amount
            // must be entered and be an integer. It must be a multiple of the increment, at least
            // 100 in steps of 10, no more than the amount still open, and covered by the balance.
            case 2118:
                msg = "你要投资的产品不存在";
                break;
            case 2119:
                msg = "请输入出借金额";
                break;
            case 2120:
                msg = "出借金额必须是整数。";
                break;
            case 2121:
                msg = "出借金额必须为递增金额的整数倍。";
                break;
            case 2122:
                msg = "出借金额必须>=100,且为10的整数倍。";
                break;
            case 2123:
                msg = "出借金额不能大于可投金额。";
                break;
            case 2124:
                msg = "余额不足，请及时充值";
                break;
            // Codes 2125 to 2127 cover an unknown phone number, an account with no bound phone and
            // a frozen account. The last two messages tell the user to contact support.
            case 2125:
                msg = "手机号不存在";
                break;
            case 2126:
                msg = "您没有进行手机绑定，请联系客服 400-0000-000。";
                break;
            case 2127:
                msg = "您的账户已被冻结，请联系客服 400-0000-000。";
                break;
            case 2128:
                msg = "";
                break;
            case 2129:
                msg = "";
                break;
            case 2130:
                msg = "";
                break;
            // Code 2131 rejects a new password that matches the old one.
            case 2131:
                msg = "新密码不能与旧密码一致。";
                break;

            // Code 2213 says third-party custody is already opened.
            case 2213:
                msg = "您已经开通三方托管。";
                break;

            // Codes 2332 to 2335 cover changing the phone number: the new number equals the old
            // one, the number is already in use, or either number is missing.
            case 2332:
                msg = "新手机号不能与旧手机号一致。";
                break;
            case 2333:
                msg = "当前手机号已被使用。";
                break;
            case 2334:
                msg = "请输入旧手机号。";
                break;
            case 2335:
                msg = "请输入新手机号。";
                break;
            case 2336:
                msg = "";
                break;
            // Codes 2337 to 2341 cover app registration: a missing registration session, an
            // unsupported or unselected platform, a wrong version number, or an unreleased
            // version.
            case 2337:
                msg = "请填写应用程序注册会话。";
                break;
            case 2338:
                msg = "不支持的系统平台。";
                break;
            case 2339:
                msg = "请选择一个系统平台。";
                break;
            case 2340:
                msg = "错误的应用程序版本号。";
                break;
            case 2341:
                msg = "未发布的应用程序版本。";
                break;


            // The remaining codes include the HTTP-style 400, 403, 404 and 500, placed last; their
            // position in the switch does not matter.
            case 4031:
                msg = "";
                break;
            case 6000:
                msg = "";
                break;
            case 6002:
                msg = "";
                break;
            case 6003:
                msg = "";
                break;
            case 404:
                msg = "";
                break;
            case 403:
                msg = "";
                break;
            case 500:
                msg = "";
                break;
            case 400:
                msg = "";
                break;
        }
        return msg;
    }
}
