package com.zz.sdk2.login;

import android.content.Context;

import com.zz.sdk2.R;
import com.zz.sdk2.login.agreement.AgreementType;
import com.zz.sdk2.order.BluePayChannel;
import com.zz.sdk2.result.ResultPayOrder;
import com.zz.sdk2.result.ResultPayOrderDetail;
import com.zz.sdk2.result.ResultPayOrderUrl;

/**
 * What each pay channel needs: its server endpoints, the class of its order reply, its icon and
 * whether it may be offered.
 */
public class PayTypeUtil {
	/**
	 * Static, so the setting holds for every caller until set again.
	 */
	private static boolean googleOnly;
	private static boolean merchantMode;

	public static void setGoogleOnly(boolean only) {
		googleOnly = only;
	}

	public static void setMerchantMode(Context context, boolean merchant) {
		merchantMode = merchant;
	}

	/** Disabled channels are never offered; in Google-only mode nothing else is. */
	public static boolean isUsable(BluePayChannel channel) {
		// null gives false.
		return channel != null && channel.isEnabled()
				&& (!googleOnly || channel == BluePayChannel.GOOGLE_PLAY);
	}

	/** Every channel creates its order at the same endpoint. */
	public static AgreementType toPayAgreementType(BluePayChannel channel) {
		// Any non-null channel gives PAY_ORDER; null gives null.
		return channel == null ? null : AgreementType.PAY_ORDER;
	}

	/** Only the channels whose step hands back data send a feedback; the others answer null. */
	public static AgreementType toAgreementType(BluePayChannel channel) {
		if (channel == null) {
			return null;
		}
		// The null check above is needed: a switch on a null enum throws a NullPointerException.
		switch (channel) {
		case GOOGLE_PLAY:
		case GAMECASH:
		case FORTUMO:
			return AgreementType.PAY_FEEDBACK;
		default:
			return null;
		}
	}

	/** The class of the server's order reply for the channel (RechargeOrder.getPayResultClass). */
	public static Class getPayOptionClass(BluePayChannel channel) {
		// The order matters: Google Play and the four named channels are decided before the parent
		// rule below.
		if (channel == BluePayChannel.GOOGLE_PLAY) {
			return ResultPayOrderDetail.class;
		}
		if (channel == BluePayChannel.UPAY_CARD_WEB || channel == BluePayChannel.YUAN_CHUAN
				|| channel == BluePayChannel.UNIPIN || channel == BluePayChannel.MAXIS) {
			return ResultPayOrderUrl.class;
		}
		BluePayChannel parent = channel == null ? null : channel.getParent();
		if (parent != null && parent != BluePayChannel.BLUE_PAY) {
			// the GASH+, MyCard, MOL and Codapay families pay on a web page
			return ResultPayOrderUrl.class;
		}
		// null, parentless channels not named above, and BluePay children all get ResultPayOrder.
		return ResultPayOrder.class;
	}

	/** 0 when the channel has no icon of its own. */
	public static int getIconRes(BluePayChannel channel) {
		if (channel == null) {
			return 0;
		}
		// A child takes its parent's icon; a channel without a parent uses its own.
		BluePayChannel group = channel.getParent() != null ? channel.getParent() : channel;
		switch (group) {
		case GOOGLE_PLAY:
			return R.drawable.com_zz_sdk_pay_google;
		case GASH_PLUS:
			return R.drawable.com_zz_sdk_pay_gash;
		case MY_CARD:
			return R.drawable.com_zz_sdk_pay_mycard;
		case MOL:
		case MOL_TH:
		case MOL_WALLET:
			return R.drawable.com_zz_sdk_pay_mol;
		case BLUE_PAY:
			return R.drawable.com_zz_sdk_pay_bluepay;
		case CODAPAY:
			return R.drawable.com_zz_sdk_pay_codapay;
		case GAMECASH:
			return R.drawable.com_zz_sdk_pay_gamecash;
		case VNPT_PAY_SMS:
		case VNPT_PAY_MOBIFONE:
		case VNPT_PAY_VINAPHONE:
		case VNPT_PAY_VIETTEL:
		case VNPT_PAY_MEGACARD:
			return R.drawable.com_zz_sdk_pay_vnpt;
		default:
			return 0;
		}
	}
}
