/*
 * Renders a user's investment records as list rows and sends taps on each row's two image buttons
 * to detail screens. getView inflates a row only when no recycled view is given, caches its
 * widgets and the repayment button's original drawables in a ProductInvestHolder tag, then rebinds
 * every widget from the ProductInvestList at that position. String codes on the item choose what
 * is shown: video_state drives the notice bar, state_key the button visibility and status colour,
 * showFixedDate and fixed_repayment_day the term rows, action the button artwork and target
 * screen, and transferState the maturity date colour. Click listeners are attached again on every
 * bind and read the list when tapped.
 */
package com.mimetix.finance.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.analytics.event.EventUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.R;
import com.mimetix.finance.activity.APPWebviewActivity;
import com.mimetix.finance.activity.CreditorsRightsListActivity;
import com.mimetix.finance.activity.Repaymentplan;
import com.mimetix.finance.bean.ProductInvestList;
import com.mimetix.finance.utils.CommonUtils;
import com.mimetix.finance.widget.CustomTextView;

import java.util.List;

public class ProductInvestAdapter extends BaseAdapter
{
    private Context context;
    /**
     * May be null for getCount, which then reports zero rows. getItem and getView index it
     * directly, so they need a non-null list.
     */
    private List<ProductInvestList> products;
    private LayoutInflater inflater;

    public ProductInvestAdapter(Context context, List<ProductInvestList> products)
    {
        this.products = products;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int position)
    {
        return products.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Every widget is set again on each call because convertView may be a recycled row that still
     * holds another product's values.
     */
    @SuppressLint("WrongViewCast")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        ProductInvestHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.app_investment_item, null);
            holder = new ProductInvestHolder();

            holder.timeDesc = (CustomTextView) convertView.findViewById(R.id.textView_data);
            holder.entryName = (CustomTextView) convertView.findViewById(R.id.entryname);
            holder.investmentAmount = (CustomTextView) convertView.findViewById(R.id.investmentamount);
            holder.annualYield = (CustomTextView) convertView.findViewById(R.id.annualyield);
            holder.expectedReturn = (CustomTextView) convertView.findViewById(R.id.expectedreturn);
            holder.state = (CustomTextView) convertView.findViewById(R.id.state);
            holder.dateInterest = (CustomTextView) convertView.findViewById(R.id.dateinterest);
            holder.maturityDate = (CustomTextView) convertView.findViewById(R.id.maturitydate);
            holder.repaymentPlanButton = (ImageView) convertView.findViewById(R.id.repaymentplan);
            // The drawables the layout gives the repayment button are saved once at inflation.
            // Rows with action "5" replace that artwork, and other rows put these saved drawables
            // back when a recycled view reaches them.
            holder.defaultPlanImage = holder.repaymentPlanButton.getDrawable();
            holder.defaultPlanBackground = holder.repaymentPlanButton.getBackground();
            holder.termSheetButton = (ImageView) convertView.findViewById(R.id.termsheet);
            //固定项目期限
            holder.longCustom = (CustomTextView) convertView.findViewById(R.id.long_custom);
            holder.longTerm = (CustomTextView) convertView.findViewById(R.id.long_term);
            holder.shortTerm = (CustomTextView) convertView.findViewById(R.id.short_term);
            holder.shortLinear = (LinearLayout) convertView.findViewById(R.id.short_linear);

            holder.investmentFlag = (CustomTextView) convertView.findViewById(R.id.activity_tv_investmentFlag);
            holder.hiderLayout = (LinearLayout) convertView.findViewById(R.id.activity_linear_hider);

            holder.backData = (CustomTextView) convertView.findViewById(R.id.activity_backdata);
            holder.backDataLayout = (LinearLayout) convertView.findViewById(R.id.activity_linear_backdata);
            holder.shortCustom = (CustomTextView) convertView.findViewById(R.id.short_custom);
            convertView.setTag(holder);
        }
        else {
            holder = (ProductInvestHolder) convertView.getTag();
        }
        // Records two value events through EventUtils each time a row is bound, not when the
        // buttons are tapped.
        EventUtils.setVauleEvent(context,"repaymentplan");
        EventUtils.setVauleEvent(context,"termsheet");

        // Only "0", "1" and "2" are handled. Any other video_state leaves hiderLayout and its text
        // as the recycled view had them.
        if ("0".equals(products.get(position).video_state)) {
            holder.hiderLayout.setVisibility(View.GONE);
        }
        else if ("1".equals(products.get(position).video_state)) {
            holder.hiderLayout.setVisibility(View.VISIBLE);
            holder.investmentFlag.setText("借款人视频正在上传中，请稍后查看。");
        }
        else if ("2".equals(products.get(position).video_state)) {
            holder.hiderLayout.setVisibility(View.VISIBLE);
            // Html.fromHtml is used so the font tag colours part of the notice text inside a
            // single TextView.
            holder.investmentFlag.setText(Html.fromHtml("请在电脑端<font color=#e94c3d>“出借记录”</font>中查看该借款人信息"));
        }
        // INVISIBLE, not GONE, so the hidden button still takes up its space and the row layout
        // does not shift. termSheetButton is only ever made visible here, never hidden. The action
        // block below sets the repayment button's visibility again with the same state_key rule.
        if ("0".equals(products.get(position).state_key)) {
            holder.repaymentPlanButton.setVisibility(View.INVISIBLE);
        }
        else {
            holder.repaymentPlanButton.setVisibility(View.VISIBLE);
            holder.termSheetButton.setVisibility(View.VISIBLE);
        }
        // When showFixedDate is "1", longCustom/longTerm show a single fixed term and the short
        // row is reused for the monthly repayment day. Otherwise the two rows show the maximum and
        // minimum terms.
        if ("1".equals(products.get(position).showFixedDate)) {
            holder.longCustom.setText("固定项目期限: ");
            // Plain string concatenation: deadline_max_invest "12" gives "12" directly followed by
            // repayment_date_type, with no separator added.
            holder.longTerm.setText(products.get(position).deadline_max_invest
                    +products.get(position).repayment_date_type);
            // In fixed-term mode backDataLayout is hidden on both paths. When a repayment day
            // exists, it is shown in shortTerm inside shortLinear instead.
            if ("0".equals(products.get(position).fixed_repayment_day)){
                holder.shortLinear.setVisibility(View.GONE);
                holder.backDataLayout.setVisibility(View.GONE);
            }
            else {
                holder.backDataLayout.setVisibility(View.GONE);
                holder.shortCustom.setText("每月还款日：");
                holder.shortTerm.setText(products.get(position).fixed_repayment_dayMark);
                holder.shortLinear.setVisibility(View.VISIBLE);
            }
        }
        else{
            // The repayment day gets its own backDataLayout row here because shortLinear is taken
            // by the minimum term.
            if ("0".equals(products.get(position).fixed_repayment_day)){
                holder.backDataLayout.setVisibility(View.GONE);
            }
            else {
                holder.backDataLayout.setVisibility(View.VISIBLE);
                holder.shortCustom.setText("每月还款日：");
                holder.backData.setText(products.get(position).fixed_repayment_dayMark);
            }
            // shortLinear is always made visible in this branch, undoing a GONE that a recycled
            // fixed-term row may have left.
            holder.shortLinear.setVisibility(View.VISIBLE);
            holder.shortCustom.setText("最短项目期限：");
            holder.longCustom.setText("最长项目期限：");
            holder.longTerm.setText(products.get(position).deadline_max_invest
                    + products.get(position).repayment_date_type);
            holder.shortTerm.setText(products.get(position).deadline_min_invest
                    + products.get(position).repayment_date_type);
        }
        // Action "5" rows show the activity_details image as both background and foreground. The
        // click handler below also routes these rows to CreditorsRightsListActivity instead of the
        // repayment plan.
        if ("5".equals(products.get(position).action)){
            if ("0".equals(products.get(position).state_key)) {
                holder.repaymentPlanButton.setVisibility(View.INVISIBLE);
            }
            else {
                holder.repaymentPlanButton.setBackgroundResource(R.mipmap.activity_details);
                holder.repaymentPlanButton.setImageResource(R.mipmap.activity_details);
                holder.repaymentPlanButton.setVisibility(View.VISIBLE);
            }
        }
        else {
            if ("0".equals(products.get(position).state_key)) {
                holder.repaymentPlanButton.setVisibility(View.INVISIBLE);
            }
            else {
                holder.repaymentPlanButton.setVisibility(View.VISIBLE);
            }
            // Puts back the drawables saved at inflation, so artwork set by an earlier action "5"
            // row does not remain on a recycled view.
            holder.repaymentPlanButton.setBackgroundDrawable(holder.defaultPlanBackground);
            holder.repaymentPlanButton.setImageDrawable(holder.defaultPlanImage);
        }
        // An empty or null increase shows only the base rate. A non-empty value goes through
        // Double.valueOf, which throws NumberFormatException on text that is not a number.
        if (!TextUtils.isEmpty(products.get(position).increase)){
            // With projectAnnual "8" and increase "1.5" the text is "8%+1.5%". With increase "0"
            // or a negative value it is just "8%".
            if (Double.valueOf(products.get(position).increase)-0.00 > 0) {
                holder.annualYield.setText(products.get(position).projectAnnual + "%" + "+"
                        + products.get(position).increase + "%");
            }else {
                holder.annualYield.setText(products.get(position).projectAnnual
                        + "%");
            }
        }
        else {
            holder.annualYield.setText(products.get(position).projectAnnual
                    + "%");
        }

        String name = products.get(position).name;

        holder.entryName.setText(name);
        // Both amounts are raw strings on the item, formatted by CommonUtils.formatMoneyValue
        // before display.
        holder.investmentAmount.setText(CommonUtils.formatMoneyValue(products.get(position).money));
        holder.expectedReturn.setText(CommonUtils.formatMoneyValue(products.get(position).interest));
        // state_key sets the status colour: 2 and 6 red, 3 and 7 green, and gray for 0, 4 and any
        // other key, so a recycled row never keeps the previous product's status.
        if ("0".equals(products.get(position).state_key)) {
            holder.state.setTextColor(context.getResources().getColor(R.color.mains_gray));
            holder.state.setText(products.get(position).state);
        }
        else if ("0".equals(products.get(position).state_key)) {
            holder.state.setTextColor(context.getResources().getColor(R.color.mains_gray));
            holder.state.setText(products.get(position).state);
        }
        else if ("2".equals(products.get(position).state_key)) {
            holder.state.setTextColor(context.getResources().getColor(R.color.mains_red));
            holder.state.setText(products.get(position).state);
        }
        else if ("4".equals(products.get(position).state_key)) {
            holder.state.setTextColor(context.getResources().getColor(R.color.mains_gray));
            holder.state.setText(products.get(position).state);
        }
        else if ("3".equals(products.get(position).state_key)) {
            holder.state.setTextColor(context.getResources().getColor(R.color.green));
            holder.state.setText(products.get(position).state);
        }
        else if ("7".equals(products.get(position).state_key)) {
            holder.state.setTextColor(context.getResources().getColor(R.color.green));
            holder.state.setText(products.get(position).state);
        }
        else if ("6".equals(products.get(position).state_key)) {
            holder.state.setText(products.get(position).state);
            holder.state.setTextColor(context.getResources().getColor(R.color.mains_red));
        }
        else {
            holder.state.setTextColor(context.getResources().getColor(R.color.mains_gray));
            holder.state.setText(products.get(position).state);
        }
        holder.dateInterest.setText(products.get(position).start_time);
        // Only transferState "1" turns the maturity date red. Every other value, including null,
        // sets it back to gray.
        if ("1".equals(products.get(position).transferState)) {
            holder.maturityDate.setTextColor(context.getResources().getColor(R.color.mains_red));
        }
        else {
            holder.maturityDate.setTextColor(context.getResources().getColor(R.color.mains_gray));
        }
        holder.timeDesc.setText(products.get(position).timeDesc);
        holder.maturityDate.setText(products.get(position).end_time);
        // 还款计划
        holder.repaymentPlanButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                // Reports the click to the GrowingIO agent before the app handles it, as the
                // @Instrumented annotation expects.
                VdsAgent.onClick(this, v);
                // position is captured as final, so the item is looked up again from products at
                // tap time, not when the row was bound.
                if ("5".equals(products.get(position).action)){
                    Intent intent2Detail = new Intent(context,
                            CreditorsRightsListActivity.class);
                    intent2Detail.putExtra("creditors", products.get(position).id);
                    // Builds the same rate text as annualYield above, such as "8%+1.5%" or "8%",
                    // and passes it as a string extra.
                    intent2Detail.putExtra("annual", !TextUtils.isEmpty(products.get(position).increase) ?
                            (Double.valueOf(products.get(position).increase)-0.00 >0?
                                    products.get(position).projectAnnual
                                            + "%" + "+"
                                            + products.get(position).increase + "%":
                                    products.get(position).projectAnnual
                                            + "%") :
                            products.get(position).projectAnnual + "%");
                    context.startActivity(intent2Detail);
                }
                else{
                    Intent intent2Detail = new Intent(context,
                            Repaymentplan.class);
                    // The same item id is sent under both investment_id and project_id.
                    intent2Detail.putExtra("investment_id", products.get(position).id);
                    intent2Detail.putExtra("project_id", products.get(position).id);
                    context.startActivity(intent2Detail);
                }
            }
        });
        // Replaces any listener left on a recycled row, so the button always opens the
        // protocol_url of the item at this position.
        holder.termSheetButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                Intent intent2Detail = new Intent(context,
                        APPWebviewActivity.class);
                intent2Detail.putExtra("url", products.get(position).protocol_url);
                context.startActivity(intent2Detail);
            }
        });
        return convertView;
    }

    /**
     * Cached widget references for one inflated row, stored as its tag so rebinding skips the
     * findViewById lookups.
     */
    class ProductInvestHolder
    {
        CustomTextView timeDesc;// 日期
        CustomTextView entryName;// 投资名称
        CustomTextView investmentAmount;// 投资金额
        CustomTextView annualYield;// 年化收益
        CustomTextView expectedReturn;// 预期回款
        CustomTextView state;// 状态
        CustomTextView dateInterest;// 起息日
        CustomTextView maturityDate;// 到期日
        ImageView repaymentPlanButton;// 还款计划
        ImageView termSheetButton;// 投资条约
        /**
         * Original repayment button drawables captured at inflation and used to restore rows whose
         * action is not "5".
         */
        Drawable defaultPlanImage;
        Drawable defaultPlanBackground;

        /**
         * Holds either the monthly repayment day (fixed-term mode) or the minimum term, depending
         * on showFixedDate.
         */
        LinearLayout shortLinear;

        CustomTextView longTerm;
        CustomTextView longCustom;
        CustomTextView shortTerm;

        LinearLayout hiderLayout;
        CustomTextView investmentFlag;

        LinearLayout backDataLayout;
        CustomTextView backData;
        CustomTextView   shortCustom;

    }

}
