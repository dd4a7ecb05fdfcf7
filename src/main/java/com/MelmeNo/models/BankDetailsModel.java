package com.MelmeNo.models;

/**
 * A bank account as BankDetail sends it; BankLogo is a path on the logo host.
 */
public class BankDetailsModel {

    private String AccountName;
    private String BankName;
    private String AccountNo;
    private String Ifsc;
    private String BranchName;
    private String BankLogo;

    public String getAccountName() {
        return AccountName;
    }

    public String getBankName() {
        return BankName;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public String getIfsc() {
        return Ifsc;
    }

    public String getBranchName() {
        return BranchName;
    }

    public String getBankLogo() {
        return BankLogo;
    }
}
