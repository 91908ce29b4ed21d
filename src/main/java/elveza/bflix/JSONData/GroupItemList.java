/*
 * Gson model shared by several item replies: retval plus an item_list of Item entries. Each Item
 * holds price strings, *_fg flag strings, a period string and an optional nested ItemPriceInfo,
 * all filled by key name.
 */
package elveza.bflix.JSONData;

import java.util.ArrayList;

// itemList / groupItemList / groupItemList2 / discountItemList 응답
public class GroupItemList {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    public static class Output {
        private ArrayList<Item> item_list;

        public ArrayList<Item> getItem_list() { return item_list; }
    }

    public static class Item {
        /**
         * Amounts such as bbtan, bonus_bbtan, price and dc_price are Strings, so any arithmetic
         * needs parsing first.
         */
        private String bbtan;
        private String bonus_bbtan;
        private String dc_fg;
        private String dc_price;
        private String free_fg;
        private String item_id;
        private String item_name;
        /**
         * A nested object, left null when the reply omits it.
         */
        private ItemPriceInfo item_price_info;
        private String pay_fg;
        private String price;
        private String quality;
        private String session;
        /**
         * str_peroid must keep this exact spelling to match the JSON key, because Gson maps fields
         * by name.
         */
        private String str_peroid;
        private String use_fg;

        public String getBbtan() { return bbtan; }
        public String getBonus_bbtan() { return bonus_bbtan; }
        public String getDc_fg() { return dc_fg; }
        public String getDc_price() { return dc_price; }
        public String getFree_fg() { return free_fg; }
        public String getItem_id() { return item_id; }
        public String getItem_name() { return item_name; }
        public ItemPriceInfo getItem_price_info() { return item_price_info; }
        public String getPay_fg() { return pay_fg; }
        public String getPrice() { return price; }
        public String getQuality() { return quality; }
        public String getSession() { return session; }
        public String getStr_peroid() { return str_peroid; }
        public String getUse_fg() { return use_fg; }

        /**
         * Three separate price strings for one item: price_app, price_card and price_mobile.
         */
        public static class ItemPriceInfo {
            private String price_app;
            private String price_card;
            private String price_mobile;

            public String getPrice_app() { return price_app; }
            public String getPrice_card() { return price_card; }
            public String getPrice_mobile() { return price_mobile; }
        }
    }
}
