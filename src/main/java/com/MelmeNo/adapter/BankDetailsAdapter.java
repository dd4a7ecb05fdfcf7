/*
 * Shows bank accounts in a RecyclerView, one row per model, with account name, bank name, account
 * number, IFSC code, branch and logo. The logo is loaded from a fixed base address joined with the
 * model's logo path.
 */
package com.MelmeNo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MelmeNo.R;
import com.MelmeNo.models.BankDetailsModel;
import com.MelmeNo.utils.CommonUtils;

import java.util.List;

public class BankDetailsAdapter extends RecyclerView.Adapter<BankDetailsAdapter.ViewHolder> {

    /**
     * The list reference is stored as given, so later changes to it show only after the adapter is
     * notified.
     */
    private List<BankDetailsModel> symbolModelsList;
    private Context context;

    public BankDetailsAdapter(List<BankDetailsModel> symbolModelsList, Context context) {
        this.symbolModelsList = symbolModelsList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bankdetail_row, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        // An exception while binding one row is only logged. The row is then left partly filled,
        // possibly with values from a recycled view.
        try {
            BankDetailsModel singleSymbolList = symbolModelsList.get(i);
            viewHolder.tvAccountName.setText(singleSymbolList.getAccountName());
            viewHolder.tvBankName.setText(singleSymbolList.getBankName());
            viewHolder.tvAccountNumber.setText(singleSymbolList.getAccountNo());
            viewHolder.tvIFSCCode.setText(singleSymbolList.getIfsc());
            viewHolder.tvBranchName.setText(singleSymbolList.getBranchName());
            // The logo path is appended as is, so a null path yields an address ending in "null".
            CommonUtils.displayNormalImage(context, "http://bullion-store.example/" + singleSymbolList.getBankLogo(), viewHolder.ivBankLogo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null.
        return symbolModelsList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAccountName, tvBankName, tvAccountNumber, tvIFSCCode, tvBranchName;
        AppCompatImageView ivBankLogo;

        /**
         * Views are looked up once per holder, so binding only sets values.
         */
        ViewHolder(View view) {
            super(view);
            tvAccountName = view.findViewById(R.id.tvAccountName);
            tvBankName = view.findViewById(R.id.tvBankName);
            tvAccountNumber =  view.findViewById(R.id.tvAccountNo);
            tvIFSCCode = view.findViewById(R.id.tvIFSCCode);
            tvBranchName = view.findViewById(R.id.tvBranchName);
            ivBankLogo = view.findViewById(R.id.ivBankLogo);
        }
    }

}
