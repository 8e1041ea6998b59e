/*
 * Resolves icon names to int icon ids through a static table filled once when the class loads.
 * getIconId lowercases the lookup name before searching, so a key is only found if it is stored in
 * lowercase, as every key here is. An unknown or null name yields the fallback the caller passes
 * in. A few names map to a constant with a different name, so callers must use the key, not the
 * constant's name.
 */
package unnamed;

import com.evtanix.plat.androidTV.R;

import java.util.HashMap;

public class ImageResourceMap {
	/**
	 * Not consulted by getIconId, which returns the caller's own fallback; callers that want this
	 * icon must pass it in themselves.
	 */
	public static int defaultIconId = R.drawable.news_normal;
    /**
     * Raw map from lowercase name to boxed Integer id; because it is public and mutable, entries
     * added or replaced later are seen by every later getIconId call.
     */
    public static HashMap iconIdsByName = new HashMap();

    static {
        iconIdsByName.put("news_normal", R.drawable.news_normal);
        iconIdsByName.put("trade_normal", R.drawable.trade_normal);
        iconIdsByName.put("hangqing_normal", R.drawable.hangqing_normal);
        iconIdsByName.put("zixuan_normal", R.drawable.zixuan_normal);
        iconIdsByName.put("search_normal", R.drawable.search_normal);

        iconIdsByName.put("stocks_color", R.drawable.stocks_color);
        iconIdsByName.put("about_logo", R.drawable.about_logo);

        iconIdsByName.put("bg_chedan_confirm", R.drawable.bg_chedan_confirm);
        // These two keys differ from their constant names: the confirm buttons reuse the plain buy
        // and sell icons.
        iconIdsByName.put("buttonbuy_confirm", R.drawable.button_buy);
        iconIdsByName.put("buttonsell_confirm", R.drawable.button_sell);

        iconIdsByName.put("add_selfstock", R.drawable.add_selfstock);
        iconIdsByName.put("delete_select_stock", R.drawable.delete_select_stock);
        iconIdsByName.put("detail_price", R.drawable.detail_price);
        iconIdsByName.put("f10", R.drawable.f10);
        iconIdsByName.put("fast_buy", R.drawable.fast_buy);
        iconIdsByName.put("fast_sale", R.drawable.fast_sale);
        iconIdsByName.put("add_to_select_stock", R.drawable.add_to_select_stock);
        iconIdsByName.put("my_select_stock", R.drawable.my_select_stock);
        iconIdsByName.put("change_skill_index", R.drawable.change_skill_index);
        iconIdsByName.put("k_line", R.drawable.k_line);
        iconIdsByName.put("bbd_fenshi", R.drawable.bbd_fenshi);
        iconIdsByName.put("hengsheng_index", R.drawable.hengsheng_index);
        iconIdsByName.put("market_sort", R.drawable.market_sort);
        iconIdsByName.put("add_yyb", R.drawable.add_yyb);
        iconIdsByName.put("delete_yyb", R.drawable.delete_yyb);

        // Key and constant differ here as well, so look this one up by stock_list_databg.
        iconIdsByName.put("stock_list_databg", R.drawable.data_normal_bac);
        iconIdsByName.put("fenshi", R.drawable.fenshi);
        iconIdsByName.put("fast_trade", R.drawable.fast_trade);
        iconIdsByName.put("guzhi", R.drawable.guzhi);

        iconIdsByName.put("market", R.drawable.market);
        iconIdsByName.put("bankuai", R.drawable.bankuai);
        iconIdsByName.put("zhuanqu", R.drawable.zhuanqu);
        iconIdsByName.put("font", R.drawable.font);
        iconIdsByName.put("param_teach_setting", R.drawable.param_teach_setting);
        
        iconIdsByName.put("button_bar_left", R.drawable.button_bar_left);
        iconIdsByName.put("button_bar_middle", R.drawable.button_bar_middle);
        iconIdsByName.put("button_bar_right", R.drawable.button_bar_right);
        
        iconIdsByName.put("horizon_left_normal", R.drawable.horizon_left_normal);
        iconIdsByName.put("horizon_left_click", R.drawable.horizon_left_click);
        iconIdsByName.put("horizon_right_click", R.drawable.horizon_right_click);
        iconIdsByName.put("horizon_right_normal", R.drawable.horizon_right_normal);
        
        iconIdsByName.put("chicang_delete_account", R.drawable.chicang_delete_account);
        iconIdsByName.put("chicang_help", R.drawable.chicang_help);
        iconIdsByName.put("chicang_set", R.drawable.chicang_set);
        iconIdsByName.put("chicang_add", R.drawable.chicang_add);
        
        iconIdsByName.put("font_zoom_in", R.drawable.font_zoom_in);
        iconIdsByName.put("font_zoom_out", R.drawable.font_zoom_out);

        iconIdsByName.put("tech_add", R.drawable.tech_add);
        iconIdsByName.put("tech_del", R.drawable.tech_del);
    }

    /**
     * Returns the id stored for str, matched without regard to case by lowercasing it, or i when
     * str is null or absent; for example getIconId("K_Line", 0) finds "k_line", and
     * getIconId("missing", 7) returns 7.
     */
    public static int getIconId(String str, int i) {
        Integer num = null;
        if (str != null) {
        	String lowerStr = str.toLowerCase();
            // The cast is needed because the raw map returns Object; a missing key gives null
            // rather than an exception, which the return line turns into i.
            num = (Integer)iconIdsByName.get(lowerStr);
        }
        return num != null ? num.intValue() : i;
    }
}
