/*
 * Builds the rows of the transfer product list. Each ProductListDataInfo is bound to a recycled
 * row showing title, rate, term, repayment way, remaining amount, risk grade, an attribute badge,
 * an optional extra-rate label and up to four activity tags. A JSON object passed at construction
 * maps each tag name to an object whose "hex" field colours that tag, and the same map is read
 * again when the invest button is tapped. Each bind attaches a fresh click listener holding the
 * current item. On a tap, the listener records a tracking event and, through the hosting
 * MainActivity, opens the investment details screen with the item's id, repayment way, tags and
 * colours in a bundle.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.R;
import com.mimetix.finance.activity.MainActivity;
import com.mimetix.finance.activity.ScatteredInvestmentDetailsActivity;
import com.mimetix.finance.bean.ProductListDataInfo;
import com.mimetix.finance.utils.CommonUtils;
import com.mimetix.finance.widget.BorderTextView;
import com.mimetix.finance.widget.CustomTextView;
import com.tracking.agent.PageTracker;

import java.util.ArrayList;

import org.json.JSONObject;

public class TransferAdapter2 extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ProductListDataInfo> products;
    /**
     * Maps an activity tag name to a JSON object with a "hex" colour. It may be null, in which
     * case every tag uses the default colour and no colour extras are sent on click.
     */
    private JSONObject activityColors;

    /**
     * The product list and the colour map are kept by reference, not copied.
     */
    public TransferAdapter2(Context context, ArrayList<ProductListDataInfo> products, JSONObject activityColors) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.products = products;
        this.activityColors = activityColors;
    }


    @Override
    public int getCount() {
        // A null product list is shown as empty rather than throwing.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransferViewHolder holder = null;
        // On the first bind of a row, the layout is inflated and its fourteen views are cached in
        // a holder stored as the tag. Later binds of a recycled row reuse that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_transfer, null);
            holder = new TransferViewHolder();
            holder.title = (CustomTextView) convertView.findViewById(R.id.tv_title);// 标题
            holder.profit = (CustomTextView) convertView.findViewById(R.id.tv_profit);// 利率
            holder.repaymentWay = (CustomTextView) convertView.findViewById(R.id.tv_repayment_key);// 还款方式
            holder.totalMoney = (CustomTextView) convertView.findViewById(R.id.tv_total_money);// 剩余可投
            holder.grade = (ImageView) convertView.findViewById(R.id.img_grade);//风险等级
            holder.investButton = (Button) convertView.findViewById(R.id.btn_investment);// 出借按钮
            holder.extraProfit = (CustomTextView) convertView.findViewById(R.id.tv_extra_profit);// 加息率
            holder.transferDeadline = (CustomTextView) convertView.findViewById(R.id.tv_transfer_deadline);// 期限说明
            holder.transferNum = (CustomTextView) convertView.findViewById(R.id.tv_transfer_num);// 项目期限
            holder.interestOne = (BorderTextView) convertView.findViewById(R.id.interest_one);// 标签一
            holder.interestTwo = (BorderTextView) convertView.findViewById(R.id.interest_two);// 标签二
            holder.interestThree = (BorderTextView) convertView.findViewById(R.id.interest_three);// 标签三
            holder.videoCertification = (BorderTextView) convertView.findViewById(R.id.tv_video_certification);// 标签四
            holder.attributeTag = (TextView) convertView.findViewById(R.id.activity_tv_xing);//优势
            convertView.setTag(holder);
        } else {
            holder = (TransferViewHolder) convertView.getTag();
        }

        //优势
        String hex = products.get(position).projectAttribute.get(0).styles.hex;
        // Each product must carry at least one project attribute. Only the first entry is read,
        // both here and again on click for the nameType extras.
        String shorts = products.get(position).projectAttribute.get(0).shorts;
        if (!TextUtils.isEmpty(hex)){
            // mutate() gives this row its own copy of the shape's state, so setting the colour
            // does not recolour other views that share the same background drawable.
            GradientDrawable drawable = (GradientDrawable) holder.attributeTag.getBackground().mutate();
            drawable.setColor(Color.parseColor(hex));
            holder.attributeTag.setText(shorts);
        }

        ProductListDataInfo item = products.get(position);// 根据位置得到对应的实体类对象
        holder.title.setText(item.getName());// 标题设置进去
        holder.repaymentWay.setText(item.getWay_repayment_Desc());// 还款方式设置进去
        //项目期限
        String closed_period = item.closed_period;
        //固定期限
        String showFixedDate = item.getShowFixedDate();
        // The term number is shown as given. The unit and the wording beside it come from the
        // repayment date type below.
        holder.transferNum.setText(closed_period);
        String repayment_date_type = item.getRepayment_date_type();
        // Type "1" gives a months unit and type "2" a days unit, each in red. If showFixedDate is
        // "1", the fixed-term wording follows; any other value gives the transferable-after
        // wording. For example, type "2" with showFixedDate "0" reads as days followed by the
        // transferable-after text.
        if ("1".equals(repayment_date_type)) {
            if ("1".equals(showFixedDate)) {
                holder.transferDeadline.setText(Html.fromHtml("<font color=#e94c3d>个月</font><font color=#2d2d2d>固定期限</font>"));
            } else {
                holder.transferDeadline.setText(Html.fromHtml("<font color=#e94c3d>个月</font><font color=#2d2d2d>后可转让</font>"));
            }
        } else if ("2".equals(repayment_date_type)) {
            if ("1".equals(showFixedDate)) {
                holder.transferDeadline.setText(Html.fromHtml("<font color=#e94c3d>天</font><font color=#2d2d2d>固定期限</font>"));
            } else {
                holder.transferDeadline.setText(Html.fromHtml("<font color=#e94c3d>天</font><font color=#2d2d2d>后可转让</font>"));
            }
        }

        // The revenue is shown as raw text, while the remaining amount goes through
        // CommonUtils.formatMoneyValue first.
        holder.profit.setText(item.getRevenue());
        // 利息设置进去

        holder.totalMoney.setText(CommonUtils.formatMoneyValue(item.getRestMoneyNum()));// 剩余可投設置進去
        setGradeBackground(holder.grade, item.getRiskDesc());//风险等级

        // The percent is stored as a fraction. "1" becomes 100 and shows the full, grey state.
        // "0.995" becomes about 99.5, which is truncated to 99, so the row still offers lending.
        // Only exactly 100 counts as full.
        if (!TextUtils.isEmpty(item.getInvestPercent())) {
            double investedFraction = Double.valueOf(item.getInvestPercent()).doubleValue();
            int investedPercent = (int) (investedFraction * 100);

            if (100 == investedPercent) {
                holder.investButton.setText("已投满");
                holder.investButton.setBackground(context.getResources().getDrawable(R.drawable.button_gray));
            } else {
                holder.investButton.setText("出借");
                holder.investButton.setBackground(context.getResources().getDrawable(R.drawable.button_login));
            }
        }

        // The increase must parse as a number. A positive value is shown as an extra rate, so
        // "1.5" becomes "+1.5%", while zero or less hides the label.
        if (Double.valueOf(item.getIncrease()) - 0 > 0) {
            holder.extraProfit.setVisibility(View.VISIBLE);
            holder.extraProfit.setText("+" + item.getIncrease() + "%");
        } else {
            holder.extraProfit.setVisibility(View.GONE);
        }

        ArrayList<String> activityIncrease = item.getActivityIncrease();
        // All four tag views are hidden first, so a recycled row does not keep the tags of its
        // previous product. Each view is shown again only if its index exists.
        holder.interestOne.setVisibility(View.GONE);
        holder.interestTwo.setVisibility(View.GONE);
        holder.interestThree.setVisibility(View.GONE);
        holder.videoCertification.setVisibility(View.GONE);
        if (activityIncrease != null && activityIncrease.size() > 0) {

            // Each tag slot reads its own index inside its own try, so a missing index skips only
            // that slot. With two tags, get(2) and get(3) throw IndexOutOfBoundsException, the
            // catches swallow it, and the third and fourth views stay hidden.
            try {
                String intWeb_one = activityIncrease.get(0);
                holder.interestOne.setVisibility(View.VISIBLE);
                // The default colour applies when activityColors is null or holds no entry for
                // this name. A missing "hex" gives an
                // empty string that Color.parseColor cannot parse.
                String interest_one_color = "#ff5c0c";
                if (activityColors != null) {
                    JSONObject jsonObject1 = activityColors.optJSONObject(intWeb_one);
                    if (jsonObject1 != null) {
                        interest_one_color = jsonObject1.optString("hex");
                    }
                }
                holder.interestOne.setTextColor(Color.parseColor(interest_one_color));
                holder.interestOne.setText(intWeb_one);
            } catch (IndexOutOfBoundsException e1) {
            }
            try {
                String intWeb_two = activityIncrease.get(1);
                holder.interestTwo.setVisibility(View.VISIBLE);
                String interest_two_color = "#ff5c0c";
                if (activityColors != null) {
                    JSONObject jsonObject1 = activityColors.optJSONObject(intWeb_two);
                    if (jsonObject1 != null) {
                        interest_two_color = jsonObject1.optString("hex");
                    }
                }
                holder.interestTwo.setTextColor(Color.parseColor(interest_two_color));
                holder.interestTwo.setText(intWeb_two);
            } catch (IndexOutOfBoundsException e) {
            }
            try {
                String intWeb_three = activityIncrease.get(2);
                holder.interestThree.setVisibility(View.VISIBLE);
                String interest_three_color = "#ff5c0c";
                if (activityColors != null) {
                    JSONObject jsonObject1 = activityColors.optJSONObject(intWeb_three);
                    if (jsonObject1 != null) {
                        interest_three_color = jsonObject1.optString("hex");
                    }
                }
                holder.interestThree.setTextColor(Color.parseColor(interest_three_color));
                holder.interestThree.setText(intWeb_three);
            } catch (IndexOutOfBoundsException e) {
            }
            // The fourth slot uses the videoCertification view but is filled the same way as the
            // other three, from the fourth activity tag.
            try {
                String intWeb_four = activityIncrease.get(3);
                holder.videoCertification.setVisibility(View.VISIBLE);
                String video_certification_color = "#ff5c0c";
                if (activityColors != null) {
                    JSONObject jsonObject1 = activityColors.optJSONObject(intWeb_four);
                    if (jsonObject1 != null) {
                        video_certification_color = jsonObject1.optString("hex");
                    }
                }
                holder.videoCertification.setTextColor(Color.parseColor(video_certification_color));
                holder.videoCertification.setText(intWeb_four);
            } catch (IndexOutOfBoundsException e2) {
            }
        }
        // A new listener on each bind ties the button to the current item, so a recycled button
        // never opens the product it showed before.
        holder.investButton.setOnClickListener(new InvestClickListener(item));
        return convertView;
    }

    /**
     * Holds the views of one inflated row. Recycled binds reach it through the row's tag.
     */
    class TransferViewHolder {
        private CustomTextView title;
        private CustomTextView profit;
        private CustomTextView repaymentWay;
        private CustomTextView totalMoney;
        private CustomTextView extraProfit;
        private CustomTextView transferDeadline;
        private CustomTextView transferNum;
        private BorderTextView interestOne;//标签1
        private BorderTextView interestTwo;//标签2
        private BorderTextView interestThree;//标签3
        private BorderTextView videoCertification;//标签4
        private ImageView grade;//风险等级
        private Button investButton;
        private TextView attributeTag;//优势
    }

    /**
     * Picks the grade image for the letters A to E. An empty or unrecognised grade leaves the
     * image's background unchanged.
     */
    private void setGradeBackground(ImageView imageView, String gradeName) {
        if (!TextUtils.isEmpty(gradeName)) {
            if ("A".equals(gradeName)) {
                imageView.setBackground(context.getResources().getDrawable(R.mipmap.grade_a));
            } else if ("B".equals(gradeName)) {
                imageView.setBackground(context.getResources().getDrawable(R.mipmap.grade_b));
            } else if ("C".equals(gradeName)) {
                imageView.setBackground(context.getResources().getDrawable(R.mipmap.grade_c));
            } else if ("D".equals(gradeName)) {
                imageView.setBackground(context.getResources().getDrawable(R.mipmap.grade_d));
            } else if ("E".equals(gradeName)) {
                imageView.setBackground(context.getResources().getDrawable(R.mipmap.grade_e));
            }
        }
    }

    /**
     * One listener is built per bind with the bound item. When clicked, it reads the adapter's
     * context and colour map.
     */
    private class InvestClickListener implements View.OnClickListener {
        ProductListDataInfo info;

        public InvestClickListener(ProductListDataInfo info) {
            this.info = info;
        }

        @Instrumented
        @Override
        public void onClick(View view) {
            // The click is forwarded to the instrumentation agent and a tracking event is logged
            // before any navigation, even when info is null.
            VdsAgent.onClick(this, view);
            PageTracker.onEvent(context, "btn_investment");
            if (info != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("id", info.getId());// 标的ID
                bundle.putInt("intentType", 2);//页面来源
                bundle.putString("way_repayment", info.getWay_repayment());// 还款方式(计算器)
                ArrayList<String> activityIncrease = info.getActivityIncrease();
                // The tag extras follow the same index-per-try pattern as getView. The details
                // screen receives one name key for each tag present, plus a colour key only where
                // the colour map has that name.
                if (activityIncrease != null && activityIncrease.size() > 0) {
                    try {
                        String intWeb_one = activityIncrease.get(0);
                        // A missing colour entry or a null activityColors here
                        // only drops the colour extra; the tag name is still passed.
                        JSONObject jsonObject = activityColors != null ? activityColors.optJSONObject(intWeb_one) : null;
                        if (jsonObject != null) {
                            bundle.putString("interest_one_color", jsonObject.optString("hex"));
                        }
                        bundle.putString("interest_one", intWeb_one);// 标签
                    } catch (IndexOutOfBoundsException e1) {
                    }
                    try {
                        String intWeb_two = activityIncrease.get(1);
                        JSONObject jsonObject = activityColors != null ? activityColors.optJSONObject(intWeb_two) : null;
                        if (jsonObject != null) {
                            bundle.putString("interest_two_color", jsonObject.optString("hex"));
                        }
                        bundle.putString("interest_two", intWeb_two);// 标签
                    } catch (IndexOutOfBoundsException e) {
                    }
                    try {
                        String intWeb_three = activityIncrease.get(2);
                        JSONObject jsonObject = activityColors != null ? activityColors.optJSONObject(intWeb_three) : null;
                        if (jsonObject != null) {
                            bundle.putString("interest_three_color", jsonObject.optString("hex"));
                        }
                        bundle.putString("interest_three", intWeb_three);// 标签
                    } catch (IndexOutOfBoundsException e) {
                    }
                    try {
                        String intWeb_four = activityIncrease.get(3);
                        JSONObject jsonObject = activityColors != null ? activityColors.optJSONObject(intWeb_four) : null;
                        if (jsonObject != null) {
                            bundle.putString("video_certification_color", jsonObject.optString("hex"));
                        }
                        bundle.putString("video_certification", intWeb_four);// 标签
                    } catch (IndexOutOfBoundsException e) {
                    }
                }
                // These two extras are read even when the item has no tags, so the project
                // attribute requirement from getView applies here as well. The context must be a
                // MainActivity, since navigation goes through its openActivityWithBundle.
                bundle.putString("nameType",info.projectAttribute.get(0).shorts);
                bundle.putString("nameTypeColor",info.projectAttribute.get(0).styles.hex);
                ((MainActivity) context).openActivityWithBundle(ScatteredInvestmentDetailsActivity.class, bundle);
            }
        }
    }

}
