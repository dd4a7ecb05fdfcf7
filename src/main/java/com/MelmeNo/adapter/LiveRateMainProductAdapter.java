/*
 * Shows one row per GeneralPremiumBean quote with symbol, high, low, bid and ask, and flashes the
 * bid and ask cells red or green when a rebind brings a lower or higher price than the cell last
 * showed. No previous price is kept in a field: onBindViewHolder reads it back from the TextView
 * itself. That works because getItemViewType gives every position its own view type, so a holder
 * is only rebound for the same row. Callers push new quotes through refillData, which swaps the
 * list and redraws every row, and column visibility follows string flags read from SessionManager
 * on each bind.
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
import android.widget.TextView;

import com.MelmeNo.Constant;
import com.MelmeNo.R;
import com.MelmeNo.SessionManager.SessionManager;
import com.MelmeNo.models.NewSymbolModel;

import java.util.List;

public class LiveRateMainProductAdapter extends RecyclerView.Adapter<LiveRateMainProductAdapter.LiveRateViewHolder> {

    private List<NewSymbolModel.GeneralPremiumBean> symbolModelsList;
    SessionManager sessionManager;
    private Context context;
    /**
     * Colour ints are resolved once here so each bind reuses them; black marks an unchanged,
     * missing or unparsable price, and white is the text colour on the red or green backgrounds.
     */
    private int white;
    private int black;

    public LiveRateMainProductAdapter(List<NewSymbolModel.GeneralPremiumBean> symbolModelsList, Context context) {
        this.symbolModelsList = symbolModelsList;
        this.context = context;
        sessionManager = new SessionManager(context);

        white = ContextCompat.getColor(context,R.color.white);
        black= ContextCompat.getColor(context,R.color.black);

    }

    @NonNull
    @Override
    public LiveRateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_product_adapter_item,parent,false);
        return new LiveRateViewHolder(itemView);
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull LiveRateViewHolder holder, final int position) {


        try {
            final NewSymbolModel.GeneralPremiumBean spotPriceModel = symbolModelsList.get(position);

            holder.tvMainProductName.setText(spotPriceModel.getSymbol());


            holder.tvLowValue.setText(spotPriceModel.getLow());
            holder.tvHighValue.setText(spotPriceModel.getHigh());


            // Each column shows only when its preference is the string "true" in any letter case;
            // the default "" hides it, so these columns stay hidden until the flags are saved.
            // High and low text is still set above even when hidden.
            holder.tvHighValue.setVisibility(sessionManager.getPrefrence(Constant.HIGH_LOW_VALUE, "").equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);

            holder.tvLowValue.setVisibility(sessionManager.getPrefrence(Constant.HIGH_LOW_VALUE, "").equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);

            holder.tvBuyValue.setVisibility(sessionManager.getPrefrence(Constant.BUY_VALUE, "").equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);

            holder.tvSellValue.setVisibility(sessionManager.getPrefrence(Constant.SELL_VALUE, "").equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);



            try {
                // The old price is the text this holder's cell still shows from its last bind,
                // with thousands commas removed so "1,250.00" parses as 1250.0; on a fresh holder
                // it is empty.
                String oldBuyValue = holder.tvBuyValue.getText().toString().replace(",", "");
                // "--" means no quote, so the cell shows it plain, with no background and black
                // text, whatever it held before.
                if (spotPriceModel.getBid().equalsIgnoreCase("--")) {

                    holder.tvBuyValue.setBackgroundResource(0);
                    holder.tvBuyValue.setText(spotPriceModel.getBid());
                    holder.tvBuyValue.setTextColor(black);
                } else if (!oldBuyValue.equalsIgnoreCase("--") && !TextUtils.isEmpty(oldBuyValue)) {
                    // Both sides are parsed as doubles. Example: old "1,250.00" and new "1,248.50"
                    // give 1248.5 < 1250.0, so the red drawable with white text; new "1,251.00"
                    // gives green; an equal value goes to the else branch and clears the
                    // highlight.
                    if (Double.parseDouble(spotPriceModel.getBid().replace(",", "")) != Double.parseDouble(oldBuyValue)) {
                        holder.tvBuyValue.setBackgroundResource(Double.parseDouble(spotPriceModel.getBid().replace(",", "")) < Double.parseDouble(oldBuyValue) ? R.drawable.liverate_red : R.drawable.liverate_green);
                        holder.tvBuyValue.setText(spotPriceModel.getBid());
                        holder.tvBuyValue.setTextColor(white);
                    } else {
                        holder.tvBuyValue.setBackgroundResource(0);
                        holder.tvBuyValue.setText(spotPriceModel.getBid());
                        holder.tvBuyValue.setTextColor(black);
                    }
                } else {
                    // Reached on the first bind (empty old text) or when the previous value was
                    // "--", since there is nothing to compare against.
                    holder.tvBuyValue.setBackgroundResource(0);

                    holder.tvBuyValue.setText(spotPriceModel.getBid());
                    holder.tvBuyValue.setTextColor(black);
                }
            } catch (NumberFormatException ne) {
                // A price that is not a number, in either the new or the old text, lands here and
                // is shown plain.
                ne.printStackTrace();

                holder.tvBuyValue.setBackgroundResource(0);
                holder.tvBuyValue.setText(spotPriceModel.getBid());
                holder.tvBuyValue.setTextColor(black);
            }

            try {
                // The ask cell follows the same rules as the bid cell, independently, so one can
                // flash while the other stays plain.
                String oldSellValue = holder.tvSellValue.getText().toString().replace(",", "");
                if (spotPriceModel.getAsk().equalsIgnoreCase("--")) {

                    holder.tvSellValue.setBackgroundResource(0);
                    holder.tvSellValue.setText(spotPriceModel.getAsk());
                    holder.tvSellValue.setTextColor(black);
                } else if (!oldSellValue.equalsIgnoreCase("--") && !TextUtils.isEmpty(oldSellValue)) {
                    if (Double.parseDouble(spotPriceModel.getAsk().replace(",", "")) != Double.parseDouble(oldSellValue)) {
                        holder.tvSellValue.setBackgroundResource(Double.parseDouble(spotPriceModel.getAsk().replace(",", "")) < Double.parseDouble(oldSellValue) ? R.drawable.liverate_red : R.drawable.liverate_green);
                        holder.tvSellValue.setText(spotPriceModel.getAsk());
                        holder.tvSellValue.setTextColor(white);

                    } else {
                        holder.tvSellValue.setBackgroundResource(0);
                        holder.tvSellValue.setText(spotPriceModel.getAsk());
                        holder.tvSellValue.setTextColor(black);
                    }

                } else {
                    holder.tvSellValue.setBackgroundResource(0);
                    holder.tvSellValue.setText(spotPriceModel.getAsk());
                    holder.tvSellValue.setTextColor(black);
                }

            } catch (NumberFormatException ne) {
                ne.printStackTrace();
                holder.tvSellValue.setBackgroundResource(0);
                holder.tvSellValue.setText(spotPriceModel.getAsk());
                holder.tvSellValue.setTextColor(black);
            }
        } catch (Exception e) {
            // Any other failure, such as a null bid or ask string, is printed and the row keeps
            // whatever it had bound so far.
            e.printStackTrace();
        }
    }

    public void refillData(List<NewSymbolModel.GeneralPremiumBean> symbolModelsList) {
        // Replaces the list reference rather than copying it, then redraws all rows; that redraw
        // is what makes every visible cell compare its new price with the one it shows.
        this.symbolModelsList = symbolModelsList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, which refillData accepts, counts as no rows.
        return symbolModelsList == null ? 0 : symbolModelsList.size();
    }


    class LiveRateViewHolder extends RecyclerView.ViewHolder {
        TextView tvMainProductName, tvBuyValue, tvSellValue, tvHighValue, tvLowValue;


        LiveRateViewHolder(View itemView) {
            super(itemView);
            tvMainProductName = itemView.findViewById(R.id.tvMainProductName);
            tvBuyValue = itemView.findViewById(R.id.tvBuyValue);
            tvSellValue = itemView.findViewById(R.id.tvSellValue);
            tvHighValue = itemView.findViewById(R.id.tvHighValue);
            tvLowValue = itemView.findViewById(R.id.tvLowValue);
        }
    }

    @Override
    public long getItemId(int position) {

        // The id is simply the position, so it changes whenever rows move.
        return position;

    }


    @Override
    public int getItemViewType(int position) {

        // Returning the position makes every row its own view type, so RecyclerView reuses a
        // holder only for the same position; this keeps the old text read in onBindViewHolder tied
        // to the same symbol, at the cost of one holder per row with no sharing.
        return position;

    }
}
