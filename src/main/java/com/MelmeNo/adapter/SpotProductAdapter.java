/*
 * Shows one row per GeneralPremiumBean quote with symbol, high, low, bid and ask, and colours the
 * bid and ask text red or green when a rebind brings a lower or higher price than the cell last
 * showed. As in LiveRateMainProductAdapter, no price history is kept: the previous value is the
 * text still in the holder's TextView, and getItemViewType returns the position so a holder is
 * only rebound for its own row. Here every column is always visible and only the text colour
 * changes, never the background. refillData swaps in a new list and redraws every row.
 */
package com.MelmeNo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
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

public class SpotProductAdapter extends RecyclerView.Adapter<SpotProductAdapter.LiveRateViewHolder> {

    private List<NewSymbolModel.GeneralPremiumBean> symbolModelsList;
    SessionManager sessionManager;
    Typeface typeface;
    private Context context;
    private int white;
    /**
     * Resolved once; black is the neutral colour for unchanged, missing or unparsable prices,
     * while red and green are looked up at each change instead.
     */
    private int black;

    public SpotProductAdapter(List<NewSymbolModel.GeneralPremiumBean> symbolModelsList, Context context) {
        this.symbolModelsList = symbolModelsList;
        this.context = context;
        sessionManager = new SessionManager(context);

        white = ContextCompat.getColor(context,R.color.white);
        black= ContextCompat.getColor(context,R.color.black);
    }

    @NonNull
    @Override
    public LiveRateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.other_product_adapter_item,parent,false);
        return new LiveRateViewHolder(itemView);
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull LiveRateViewHolder holder, final int position) {


        try {
            final NewSymbolModel.GeneralPremiumBean spotPriceModel = symbolModelsList.get(position);

            holder.tvMainProductName.setText(spotPriceModel.getSymbol());


            // High and low are always shown here, with no preference check.
            holder.tvHighValue.setText(spotPriceModel.getHigh());
            holder.tvLowValue.setText(spotPriceModel.getLow());



            try {
                // The old price is what this cell still displays from its previous bind, commas
                // stripped so "12,345" parses as 12345.0; it is empty on a new holder.
                String oldBuyValue = holder.tvBuyValue.getText().toString().replace(",", "");
                // "--" means no quote and is shown in black regardless of the old text.
                if (spotPriceModel.getBid().equalsIgnoreCase("--")) {

                    holder.tvBuyValue.setText(spotPriceModel.getBid());
                    holder.tvBuyValue.setTextColor(black);
                } else if (!oldBuyValue.equalsIgnoreCase("--") && !TextUtils.isEmpty(oldBuyValue)) {
                    // Example: old "12,345" and new "12,300" give 12300 < 12345, so red text; new
                    // "12,400" gives green; an unchanged value resets to black, so a colour lasts
                    // only until the next bind with the same price.
                    if (Double.parseDouble(spotPriceModel.getBid().replace(",", "")) != Double.parseDouble(oldBuyValue)) {
                        holder.tvBuyValue.setTextColor(Double.parseDouble(spotPriceModel.getBid().replace(",", "")) < Double.parseDouble(oldBuyValue) ? ContextCompat.getColor(context,R.color.red) : ContextCompat.getColor(context,R.color.green));
                        holder.tvBuyValue.setText(spotPriceModel.getBid());
                    } else {
                        holder.tvBuyValue.setText(spotPriceModel.getBid());
                        holder.tvBuyValue.setTextColor(black);
                    }
                } else {
                    // No usable old value (first bind or a previous "--") means nothing to
                    // compare, so the price is shown in black.
                    holder.tvBuyValue.setText(spotPriceModel.getBid());
                    holder.tvBuyValue.setTextColor(black);
                }
            } catch (NumberFormatException ne) {
                // Non-numeric new or old text drops here and the raw value is shown in black.
                ne.printStackTrace();

                holder.tvBuyValue.setText(spotPriceModel.getBid());
                holder.tvBuyValue.setTextColor(black);
            }

            try {
                // Ask is handled exactly like bid, each compared only with its own previous text.
                String oldSellValue = holder.tvSellValue.getText().toString().replace(",", "");
                if (spotPriceModel.getAsk().equalsIgnoreCase("--")) {

                    holder.tvSellValue.setText(spotPriceModel.getAsk());
                    holder.tvSellValue.setTextColor(black);
                } else if (!oldSellValue.equalsIgnoreCase("--") && !TextUtils.isEmpty(oldSellValue)) {
                    if (Double.parseDouble(spotPriceModel.getAsk().replace(",", "")) != Double.parseDouble(oldSellValue)) {
                        holder.tvSellValue.setTextColor(Double.parseDouble(spotPriceModel.getAsk().replace(",", "")) < Double.parseDouble(oldSellValue) ? ContextCompat.getColor(context,R.color.red) : ContextCompat.getColor(context,R.color.green));
                        holder.tvSellValue.setText(spotPriceModel.getAsk());

                    } else {
                        holder.tvSellValue.setText(spotPriceModel.getAsk());
                        holder.tvSellValue.setTextColor(black);
                    }

                } else {
                    holder.tvSellValue.setText(spotPriceModel.getAsk());
                    holder.tvSellValue.setTextColor(black);
                }

            } catch (NumberFormatException ne) {
                ne.printStackTrace();
                holder.tvSellValue.setText(spotPriceModel.getAsk());
                holder.tvSellValue.setTextColor(black);
            }
        } catch (Exception e) {
            // Other exceptions, such as a null price string, are printed and the row keeps what
            // was already set.
            e.printStackTrace();
        }
    }

    public void refillData(List<NewSymbolModel.GeneralPremiumBean> symbolModelsList) {
        // The new list is used as given, not copied; the full redraw makes each visible cell
        // compare its new price with its old text.
        this.symbolModelsList = symbolModelsList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return symbolModelsList == null ? 0 : symbolModelsList.size();
    }


    class LiveRateViewHolder extends RecyclerView.ViewHolder {
        TextView tvMainProductName, tvBuyValue, tvSellValue, tvHighValue, tvLowValue;
        LinearLayout lay_one;


        LiveRateViewHolder(View itemView) {
            super(itemView);
            tvMainProductName = itemView.findViewById(R.id.tvMainProductName);
            tvBuyValue = itemView.findViewById(R.id.tvBuyValue);
            tvSellValue = itemView.findViewById(R.id.tvSellValue);
            tvHighValue = itemView.findViewById(R.id.tvHighValue);
            tvLowValue = itemView.findViewById(R.id.tvLowValue);
            lay_one = itemView.findViewById(R.id.lay_one);
        }
    }

    @Override
    public long getItemId(int position) {

        // Position doubles as the id, so ids shift when rows shift.
        return position;

    }


    @Override
    public int getItemViewType(int position) {

        // One view type per position keeps each holder tied to its row, which the old-text
        // comparison in onBindViewHolder relies on; holders are never shared between rows.
        return position;

    }
}
