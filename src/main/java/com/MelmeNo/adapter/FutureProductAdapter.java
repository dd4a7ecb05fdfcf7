/*
 * Shows live price rows, each with symbol, high, low, buy (bid) and sell (ask). When a row is
 * rebound, each new bid and ask is compared with the text the row already shows. It is colored red
 * if the price fell, green if it rose, and black otherwise, or when either side is missing or not
 * a number. refillData swaps in a new list and redraws every row. Because each position has its
 * own view type, the shown text is the last value displayed at that position.
 */
package com.MelmeNo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MelmeNo.R;
import com.MelmeNo.SessionManager.SessionManager;
import com.MelmeNo.models.NewSymbolModel;

import java.util.List;

public class FutureProductAdapter extends RecyclerView.Adapter<FutureProductAdapter.LiveRateViewHolder> {

    /**
     * May be null; getItemCount then reports 0.
     */
    private List<NewSymbolModel.GeneralPremiumBean> symbolModelsList;
    private Context context;
    SessionManager sessionManager;
    /**
     * Resolved once here, while red and green are looked up on each change.
     */
    private int white, black;

    public FutureProductAdapter(List<NewSymbolModel.GeneralPremiumBean> symbolModelsList, Context context) {
        this.symbolModelsList = symbolModelsList;
        this.context = context;
        sessionManager = new SessionManager(context);
        white = ContextCompat.getColor(context, R.color.white);
        black = ContextCompat.getColor(context, R.color.black);
    }

    @NonNull
    @Override
    public LiveRateViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.other_product_adapter_item, viewGroup, false);
        return new LiveRateViewHolder(view);
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull LiveRateViewHolder viewHolder, int i) {

        try {
            NewSymbolModel.GeneralPremiumBean singleSymbolList = symbolModelsList.get(i);
            viewHolder.tvMainProductName.setText(singleSymbolList.getSymbol());
            viewHolder.tvHighValue.setText(singleSymbolList.getHigh());
            viewHolder.tvLowValue.setText(singleSymbolList.getLow());

            // for buy value
            try {
                // The text read is what this row showed before, so it acts as the previous price.
                // Commas are stripped so formatted numbers parse; for example, "1,234.50" becomes
                // "1234.50".
                String previousBuyValue = viewHolder.tvBuyValue.getText().toString().replace(",", "");
                // "--" marks a missing bid. It is shown as is, in black, without parsing.
                if (singleSymbolList.getBid().equalsIgnoreCase("--")  ){
                    viewHolder.tvBuyValue.setText(singleSymbolList.getBid());
                    viewHolder.tvBuyValue.setTextColor(black);
                } else if (previousBuyValue.equalsIgnoreCase("--") || TextUtils.isEmpty(previousBuyValue)){
                    viewHolder.tvBuyValue.setText(singleSymbolList.getBid());
                    viewHolder.tvBuyValue.setTextColor(black);
                } else if (Double.parseDouble(singleSymbolList.getBid().replace(",", "")) != Double.parseDouble(previousBuyValue)) {
                    viewHolder.tvBuyValue.setTextColor(Double.parseDouble(singleSymbolList.getBid().replace(",", "")) < Double.parseDouble(previousBuyValue)
                            ? ContextCompat.getColor(context, R.color.red)
                            : ContextCompat.getColor(context, R.color.green));
                    viewHolder.tvBuyValue.setText(singleSymbolList.getBid());

                } else {
                    viewHolder.tvBuyValue.setText(singleSymbolList.getBid());
                    viewHolder.tvBuyValue.setTextColor(black);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                viewHolder.tvBuyValue.setText(singleSymbolList.getBid());
                viewHolder.tvBuyValue.setTextColor(black);
            }

            // for sell value
            try {
                // Same steps as the buy side, applied to the ask.
                String previousSellValue = viewHolder.tvSellValue.getText().toString().replace(",", "");

                if (singleSymbolList.getAsk().equalsIgnoreCase("--")  ){
                    viewHolder.tvSellValue.setText(singleSymbolList.getAsk());
                    viewHolder.tvSellValue.setTextColor(black);
                } else if (previousSellValue.equalsIgnoreCase("--") || TextUtils.isEmpty(previousSellValue)){
                    viewHolder.tvSellValue.setText(singleSymbolList.getAsk());
                    viewHolder.tvSellValue.setTextColor(black);
                } else if (Double.parseDouble(singleSymbolList.getAsk().replace(",", "")) != Double.parseDouble(previousSellValue)) {
                    viewHolder.tvSellValue.setTextColor(Double.parseDouble(singleSymbolList.getAsk().replace(",", "")) < Double.parseDouble(previousSellValue)
                            ? ContextCompat.getColor(context, R.color.red)
                            : ContextCompat.getColor(context, R.color.green));
                    viewHolder.tvSellValue.setText(singleSymbolList.getAsk());

                } else {
                    viewHolder.tvSellValue.setText(singleSymbolList.getAsk());
                    viewHolder.tvSellValue.setTextColor(black);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                viewHolder.tvSellValue.setText(singleSymbolList.getAsk());
                viewHolder.tvSellValue.setTextColor(black);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The new list replaces the old reference. The full notify redraws every row, and each row's
     * colors then reflect its change from what it showed before.
     */
    public void refillData(List<NewSymbolModel.GeneralPremiumBean> symbolModelsList){
        this.symbolModelsList = symbolModelsList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return symbolModelsList == null ? 0 : symbolModelsList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives every row its own type, so a holder is
        // reused only at the same position. That keeps the previous price in its text, which the
        // color comparison depends on.
        return position;
    }

    class LiveRateViewHolder extends RecyclerView.ViewHolder {
        TextView tvMainProductName;
        TextView tvBuyValue;
        TextView tvSellValue;
        TextView tvHighValue;
        TextView tvLowValue;
        LinearLayout lay_one;

        LiveRateViewHolder(View view) {
            super(view);
            tvMainProductName = view.findViewById(R.id.tvMainProductName);
            tvBuyValue = view.findViewById(R.id.tvBuyValue);
            tvSellValue = view.findViewById(R.id.tvSellValue);
            tvHighValue = view.findViewById(R.id.tvHighValue);
            tvLowValue = view.findViewById(R.id.tvLowValue);
            lay_one = view.findViewById(R.id.lay_one);
        }
    }
}
