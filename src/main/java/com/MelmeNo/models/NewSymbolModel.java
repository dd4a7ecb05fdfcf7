/*
 * Holds one feed message: a list of GeneralPremiumBean rows and one DataBean. Each row carries a
 * symbol's bid, ask, high, low and product type. The DataBean carries a flag for showing rates, a
 * display message and header details. Neither class can change its values through code shown here,
 * because both have getters only.
 */
package com.MelmeNo.models;

import java.util.List;

/**
 * One message of the live-rate feed: the rate rows and the display settings.
 */
public class NewSymbolModel {

    private List<GeneralPremiumBean> GeneralPremium;
    private DataBean Data;

    public List<GeneralPremiumBean> getGeneralPremium() {
        return GeneralPremium;
    }

    public DataBean getData() {
        return Data;
    }

    public static class GeneralPremiumBean {
        /**
         * All prices stay strings, so any number parsing, formatting or comparison is left to the
         * code that reads them.
         */
        private String Symbol;
        private String Bid;
        private String Ask;
        private String High;
        private String Low;
        private String ProductType;

        public String getSymbol() {
            return Symbol;
        }

        public String getBid() {
            return Bid;
        }

        public String getAsk() {
            return Ask;
        }

        public String getHigh() {
            return High;
        }

        public String getLow() {
            return Low;
        }

        public String getProductType() {
            return ProductType;
        }
    }

    public static class DataBean {
        /**
         * As a primitive, this is false whenever the incoming data leaves it unset.
         */
        private boolean DisplayRate;
        private String DisplayRateMessage;
        private String ProductHeaderDetails;

        public boolean isDisplayRate() {
            return DisplayRate;
        }

        public String getDisplayRateMessage() {
            return DisplayRateMessage;
        }

        public String getProductHeaderDetails() {
            return ProductHeaderDetails;
        }
    }
}
