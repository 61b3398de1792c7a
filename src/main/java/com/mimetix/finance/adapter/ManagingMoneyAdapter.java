/*
 * Binds a list of lending products to list rows and opens a product's detail screen when its
 * invest button is tapped. getView reuses rows through a view holder. It then fills each row from
 * a ProductListDataInfo: title, rate, term text in days or months, funded percentage and progress
 * bar, risk grade image, thumbnail and up to four activity labels. Label colors come from the
 * shared colorConfig JSON, keyed by the label text, with a fixed default when no entry exists.
 * Each bound button gets a fresh InvestClickListener holding that row's product. On a tap it
 * copies the same fields into a Bundle and asks the hosting MainActivity to start
 * ScatteredInvestmentDetailsActivity.
 */
package com.mimetix.finance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.analytics.event.PageTracker;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimetix.finance.R;
import com.mimetix.finance.activity.MainActivity;
import com.mimetix.finance.activity.ScatteredInvestmentDetailsActivity;
import com.mimetix.finance.bean.ProductListDataInfo;
import com.mimetix.finance.utils.CommonUtils;
import com.mimetix.finance.widget.BorderTextView;
import com.mimetix.finance.widget.CustomTextView;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

public class ManagingMoneyAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ProductListDataInfo> products;
	/**
	 * Maps an activity label's text to a JSON object whose "hex" string gives that label's color.
	 * It may be null, in which case every label uses the default color and the detail screen gets
	 * no color keys.
	 */
	private JSONObject colorConfig;
	/**
	 * Built once per adapter and shared by every thumbnail load, so loading, failure and empty
	 * URLs all show the same default image, and loaded images are cached in memory and on disk.
	 */
	private DisplayImageOptions displayOptions;

	public ManagingMoneyAdapter(Context context,
			ArrayList<ProductListDataInfo> products, JSONObject colorConfig) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.products = products;
		this.colorConfig = colorConfig;
		initDisplayOptions();
	}

	private void initDisplayOptions() {
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.info_default_img)
				.showImageOnFail(R.mipmap.info_default_img)
				.showImageOnLoading(R.mipmap.info_default_img).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty so the list shows no rows; getItem and getView have no such
		// guard and need a real list.
		return products == null ? 0 : products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Sets the grade badge for a letter from "A" to "E". An empty or any other value returns
	 * without touching the view, so a recycled row keeps the badge of the product it showed
	 * before.
	 */
	private void applyGrade(ImageView img, String grade) {
		if (TextUtils.isEmpty(grade)) {
			return;
		}
		if ("A".equals(grade)) {
			img.setBackground(context.getResources().getDrawable(R.mipmap.grade_a));
		} else if ("B".equals(grade)) {
			img.setBackground(context.getResources().getDrawable(R.mipmap.grade_b));
		} else if ("C".equals(grade)) {
			img.setBackground(context.getResources().getDrawable(R.mipmap.grade_c));
		} else if ("D".equals(grade)) {
			img.setBackground(context.getResources().getDrawable(R.mipmap.grade_d));
		} else if ("E".equals(grade)) {
			img.setBackground(context.getResources().getDrawable(R.mipmap.grade_e));
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ManagingMoneyAdapter.ManagingMoneyHolder holder;
		// First use of a row inflates the layout and looks up every child once into a holder
		// stored as the view tag; recycled rows read the holder back so later binds skip
		// findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_managing_money, null);
			holder = new ManagingMoneyAdapter.ManagingMoneyHolder();

			holder.title = (CustomTextView) convertView
					.findViewById(R.id.tv_creditors_rights_title);
			holder.profit = (CustomTextView) convertView.findViewById(R.id.tv_profit);
			holder.residualAmount = (CustomTextView) convertView
					.findViewById(R.id.tv_residual_amount);
			holder.investButton = (CustomTextView) convertView
					.findViewById(R.id.btn_investment);
			holder.extraProfit = (CustomTextView) convertView
					.findViewById(R.id.tv_extra_profit);
			holder.ratioText = (CustomTextView) convertView.findViewById(R.id.tv_ratio);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressbar_ratio);
			holder.restMoney = (CustomTextView) convertView
					.findViewById(R.id.tv_rest_money);
			holder.projectImage = (ImageView) convertView.findViewById(R.id.img_project);
			holder.gradeImage = (ImageView) convertView.findViewById(R.id.img_grade);
			holder.interestOne = (BorderTextView) convertView
					.findViewById(R.id.interest_one);
			holder.interestTwo = (BorderTextView) convertView
					.findViewById(R.id.interest_two);
			holder.termInvestment = (CustomTextView) convertView
					.findViewById(R.id.tv_term_investment);
			holder.repaymentKey = (CustomTextView) convertView
					.findViewById(R.id.tv_repayment_key);
			holder.termNum = (CustomTextView) convertView.findViewById(R.id.tv_term_num);
			holder.investmentTerm = (CustomTextView) convertView
					.findViewById(R.id.tv_investment_term);
			holder.interestThree = (BorderTextView) convertView
					.findViewById(R.id.interest_three);
			holder.videoCertification = (BorderTextView) convertView
					.findViewById(R.id.tv_video_certification);
			holder.attributeLabel = (TextView) convertView.findViewById(R.id.activity_tv_xing);
			convertView.setTag(holder);
		} else {
			holder = (ManagingMoneyAdapter.ManagingMoneyHolder) convertView.getTag();
		}
		ProductListDataInfo info;
		// The first project attribute supplies both the label color and its text, so every product
		// needs at least one attribute with a color string that Color.parseColor accepts, or
		// binding throws.
		String nameTypeColor = products.get(position).projectAttribute.get(0).styles.hex;
		// mutate() gives this row its own drawable state, so tinting one row's label does not
		// recolor other rows that share the same background drawable.
		GradientDrawable labelBackground = (GradientDrawable) holder.attributeLabel.getBackground().mutate();
		labelBackground.setColor(Color.parseColor(nameTypeColor));
		String nameType = products.get(position).projectAttribute.get(0).shorts;

		holder.attributeLabel.setText(nameType);
		info = products.get(position);
		holder.title.setText(info.getName());
		holder.profit.setText(info.getRevenue());

		String show_fixed_date = info.getShowFixedDate();

		String category = info.getCategory();
		// Category "7" reads its term in days from the maximum investment period and the remaining
		// transfer time. Other categories read the deadline and closed period. In every branch a
		// show_fixed_date of "1" puts "固定期限" (fixed term) after the unit, and any other value puts
		// "后可转让" (transferable after).
		if ("7".equals(category)) {// 期限
			holder.investmentTerm.setText("天");
			String day_limit = info.getMaxInvestmentPeriod();
			String sky = info.getTransferOverplusTime();
			holder.residualAmount.setText(day_limit);
			holder.termNum.setText(sky);

			if ("1".equals(show_fixed_date)) {
				holder.termInvestment
						.setText(Html
								.fromHtml("<font color=#e94c3d>天</font><font color=#2d2d2d>固定期限</font>"));
			} else {
				holder.termInvestment
						.setText(Html
								.fromHtml("<font color=#e94c3d>天</font><font color=#2d2d2d>后可转让</font>"));
			}
		} else {
			holder.investmentTerm.setText("个月");
			holder.residualAmount.setText(info.getDeadline());
			holder.termNum.setText(info.closed_period);
			String repayment_date_type = info.getRepayment_date_type();
			// The two branches cover every value: any type other than "2", null included, keeps
			// months, while "2" switches the unit labels to days but still shows the deadline and
			// closed period read above.
			if (!"2".equals(repayment_date_type)) {
				holder.investmentTerm.setText("个月");
				if ("1".equals(show_fixed_date)) {
					holder.termInvestment
							.setText(Html
									.fromHtml("<font color=#e94c3d>个月</font><font color=#2d2d2d>固定期限</font>"));
				} else {
					holder.termInvestment
							.setText(Html
									.fromHtml("<font color=#e94c3d>个月</font><font color=#2d2d2d>后可转让</font>"));
				}
			} else if ("2".equals(repayment_date_type)) {
				holder.investmentTerm.setText("天");
				if ("1".equals(show_fixed_date)) {
					holder.termInvestment
							.setText(Html
									.fromHtml("<font color=#e94c3d>天</font><font color=#2d2d2d>固定期限</font>"));
				} else {
					holder.termInvestment
							.setText(Html
									.fromHtml("<font color=#e94c3d>天</font><font color=#2d2d2d>后可转让</font>"));
				}
			}
		}

		holder.repaymentKey.setText(info.getWay_repayment_Desc());
		// An empty percentage becomes "0", so the check below always passes; a non-numeric string
		// makes Double.valueOf throw NumberFormatException. For example "0.5" becomes 50, filling
		// half the bar and showing "50%".
		String invest = TextUtils.isEmpty(info.getInvestPercent()) ? "0" : info.getInvestPercent();
		if (!TextUtils.isEmpty(invest)) {
			Double investNum = Double.valueOf(invest);
			// The value is truncated toward zero, so "0.995" gives 99, and only a value of at least
			// 1.0 and below 1.01 reads as full.
			int investedPercent = BigDecimal.valueOf(investNum).movePointRight(2).intValue();
			holder.progressBar.setProgress(investedPercent);
			holder.ratioText.setText(investedPercent + "%");
			// Both branches set the button text and background, so a recycled row never keeps the
			// fully-funded look of a product it showed before.
			if (100 == investedPercent) {
				holder.investButton.setText("已投满");
				holder.investButton.setBackground(context.getResources().getDrawable(
						R.drawable.button_gray));
			} else {
				holder.investButton.setText("出借");
				holder.investButton.setBackground(context.getResources().getDrawable(
						R.drawable.button_login));
			}
		}

		holder.restMoney.setText("可投金额：" + CommonUtils.formatMoneyValue(info.getRestMoneyNum()) + "元");
		// The risk description is used directly as the grade letter.
		applyGrade(holder.gradeImage, info.getRiskDesc());
		String increse = String.valueOf(info.getIncrease());
		// Zero or negative hides the extra-profit label.
		if ((Double.valueOf(increse) - 0.00) > 0.0) {
			holder.extraProfit.setVisibility(View.VISIBLE);
			holder.extraProfit.setText("+" + info.getIncrease() + "%");
		} else {
			holder.extraProfit.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(info.getThumb(), holder.projectImage,
				displayOptions);
		// A new listener per bind ties the button to this position's product, so a recycled row
		// never opens the product it showed earlier.
		holder.investButton.setOnClickListener(new InvestClickListener(info));

		ArrayList<String> interestIncreases = info.getActivityIncrease();
		// All four label views are hidden first, so a recycled row shows only as many labels as
		// this product has.
		holder.interestOne.setVisibility(View.GONE);
		holder.interestTwo.setVisibility(View.GONE);
		holder.interestThree.setVisibility(View.GONE);
		holder.videoCertification.setVisibility(View.GONE);
		if (interestIncreases != null && interestIncreases.size() > 0) {
			// Each block reads one index. When the list is shorter, IndexOutOfBoundsException ends
			// that block before its view becomes visible, so for a list of two the first two
			// labels show and the last two stay hidden.
			try {
				String interestIncrease = interestIncreases.get(0);
				holder.interestOne.setVisibility(View.VISIBLE);
				// The default color is kept when colorConfig is null or has no object for this
				// label text.
				String textColor = "#ff5c0c";
				if (colorConfig != null) {
					JSONObject config = colorConfig.optJSONObject(interestIncrease);
					if (config != null)
						textColor = config.optString("hex");
				}
				holder.interestOne.setTextColor(Color.parseColor(textColor));
				holder.interestOne.setText(interestIncrease);
			} catch (IndexOutOfBoundsException e) {

			}
			try {
				String interestIncrease = interestIncreases.get(1);
				holder.interestTwo.setVisibility(View.VISIBLE);
				String textColor = "#ff5c0c";
				if (colorConfig != null) {
					JSONObject config = colorConfig.optJSONObject(interestIncrease);
					if (config != null)
						textColor = config.optString("hex");
				}
				holder.interestTwo.setTextColor(Color.parseColor(textColor));
				holder.interestTwo.setText(interestIncrease);
			} catch (IndexOutOfBoundsException e) {

			}
			try {
				String interestIncrease = interestIncreases.get(2);
				holder.interestThree.setVisibility(View.VISIBLE);
				String textColor = "#ff5c0c";
				if (colorConfig != null) {
					JSONObject config = colorConfig.optJSONObject(interestIncrease);
					if (config != null)
						textColor = config.optString("hex");
				}
				holder.interestThree.setTextColor(Color.parseColor(textColor));
				holder.interestThree.setText(interestIncrease);
			} catch (IndexOutOfBoundsException e) {

			}
			try {
				String interestIncrease = interestIncreases.get(3);
				holder.videoCertification.setVisibility(View.VISIBLE);
				// A fourth label also makes the third label view visible, which it already is
				// whenever index 2 exists.
				holder.interestThree.setVisibility(View.VISIBLE);
				String textColor = "#ff5c0c";
				if (colorConfig != null) {
					JSONObject config = colorConfig.optJSONObject(interestIncrease);
					if (config != null)
						textColor = config.optString("hex");
				}
				holder.videoCertification.setTextColor(Color.parseColor(textColor));
				holder.videoCertification.setText(interestIncrease);
			} catch (IndexOutOfBoundsException e) {

			}
		}
		return convertView;
	}

	/**
	 * Holds the looked-up child views of one row so getView can rebind a recycled row without
	 * searching its view tree again.
	 */
	class ManagingMoneyHolder {
		private CustomTextView title;
		private CustomTextView profit;
		private CustomTextView residualAmount;
		private CustomTextView investButton;
		private CustomTextView extraProfit;
		private CustomTextView ratioText;
		private ProgressBar progressBar;
		private CustomTextView restMoney;
		private ImageView gradeImage;
		private ImageView projectImage;
		private BorderTextView interestOne;
		private BorderTextView interestTwo;
		private BorderTextView interestThree;
		private BorderTextView videoCertification;
		private CustomTextView repaymentKey;
		private TextView attributeLabel;
		private CustomTextView termInvestment;
		private CustomTextView termNum;
		private CustomTextView investmentTerm;
	}

	/**
	 * Captures the product at bind time and, on click, builds the Bundle the detail screen reads.
	 */
	private class InvestClickListener implements View.OnClickListener {
		ProductListDataInfo product;

		public InvestClickListener(ProductListDataInfo product) {
			super();
			this.product = product;
		}

		@Instrumented
		@Override
		public void onClick(View v) {
			// The click is passed to VdsAgent and a "btn_investment" event is recorded before the
			// null check, so both happen even when no product is held.
			VdsAgent.onClick(this, v);
			PageTracker.trackEvent(context, "btn_investment");
			if (product != null) {
				Bundle bundle = new Bundle();
				// The id goes in as a Serializable, and intentType is 1 for every tap from this
				// adapter.
				bundle.putSerializable("id", product.getId());
				bundle.putInt("intentType", 1);
				bundle.putString("way_repayment", product.getWay_repayment());
				ArrayList<String> interestIncreases = product.getActivityIncrease();
				// Each of up to four labels is put under its own key. Its color key is added only
				// when colorConfig has an object for that text, so a label can arrive without a
				// color. A list shorter than four leaves the later keys absent.
				if (interestIncreases != null && interestIncreases.size() > 0) {
					try {
						String interestIncrease = interestIncreases.get(0);
						JSONObject config = colorConfig == null ? null : colorConfig.optJSONObject(interestIncrease);
						if (config != null)
							bundle.putString("interest_one_color",
									config.optString("hex"));
						bundle.putString("interest_one", interestIncrease);
					} catch (IndexOutOfBoundsException e) {

					}
					try {
						String interestIncrease = interestIncreases.get(1);
						JSONObject config = colorConfig == null ? null : colorConfig.optJSONObject(interestIncrease);
						if (config != null)
							bundle.putString("interest_two_color",
									config.optString("hex"));
						bundle.putString("interest_two", interestIncrease);
					} catch (IndexOutOfBoundsException e) {

					}
					try {
						String interestIncrease = interestIncreases.get(2);
						JSONObject config = colorConfig == null ? null : colorConfig.optJSONObject(interestIncrease);
						if (config != null)
							bundle.putString("interest_three_color",
									config.optString("hex"));
						bundle.putString("interest_three", interestIncrease);
					} catch (IndexOutOfBoundsException e) {

					}
					try {
						String interestIncrease = interestIncreases.get(3);
						JSONObject config = colorConfig == null ? null : colorConfig.optJSONObject(interestIncrease);
						if (config != null)
							bundle.putString("video_certification_color",
									config.optString("hex"));
						bundle.putString("video_certification", interestIncrease);
					} catch (IndexOutOfBoundsException e) {

					}
				}
				// Like getView, this needs at least one project attribute. The context given to
				// the constructor must be a MainActivity, since the cast below opens the detail
				// screen through it.
				bundle.putString("nameType", product.projectAttribute.get(0).shorts);
				bundle.putString("nameTypeColor",
						product.projectAttribute.get(0).styles.hex);

				((MainActivity) context).openActivityWithBundle(
						ScatteredInvestmentDetailsActivity.class, bundle);
			}
		}
	}
}
