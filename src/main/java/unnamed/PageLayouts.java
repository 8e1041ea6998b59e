/*
 * Maps page ids to layout resource ids through a static two-column table. getLayoutId delegates to
 * findLayoutId, which scans rows in order and returns the layout of the first row whose first
 * column equals the id, or 0 when none does. The ids are not contiguous, so the table cannot be
 * indexed by id directly and each lookup walks it.
 */
package unnamed;

import com.evtanix.plat.androidTV.R;

/**
 * Has only static members, so it keeps no per-instance state.
 */
public class PageLayouts {
    /**
     * Example: getLayoutId(3) finds row {3, page_gg_fenshi} and returns that layout;
     * getLayoutId(4) returns pagenavi_gg_price; an id with no row, such as 22, returns 0.
     */
    public static int getLayoutId(int id) {
        // No caching: every call repeats the scan.
        return findLayoutId(id);
    }

    /**
     * The lookup behind getLayoutId; cost grows with the number of rows, and an unknown id costs a
     * full pass.
     */
    private static int findLayoutId(int pageId) {
        // length counts rows, not ids; i is reset by the loop below.
        int i = 0, length = pageLayouts.length;
        // Stays 0 when no row matches; Android resource ids are never 0, so a miss cannot be
        // mistaken for a real layout.
        int layoutId = 0;

        for (i = 0; i < length; i++) {
            // Only column 0 is compared; column 1 is the layout returned.
            if (pageId == pageLayouts[i][0]) {
                layoutId = pageLayouts[i][1];
                // The first matching row wins, so a duplicated id would hide later rows.
                break;
            }
        }

        return layoutId;
    }

    /**
     * int[0] 页面ID, int[1] 布局ID
     */
    public static final int pageLayouts[][] = { //
            { 1, R.layout.page_selfstock }, //自选股页面
            { 2, R.layout.page_market_table }, // 行情主页
            { 3, R.layout.page_gg_fenshi }, // 个股分时页
            { 4, R.layout.pagenavi_gg_price },
            { 5, R.layout.page_gg_kline }, // 个股K线界面
            { 6, R.layout.page_gz_stock_price },
            { 7, R.layout.page_dp_fenshi }, // 大盘分时竖屏
            { 8, R.layout.page_dp_kline }, // 大盘K线竖屏
            { 9, R.layout.page_stock_index },//市场指数竖屏
            { 10, R.layout.page_bankuai_hq_ddemf },// 板块行情板块分类
            { 11, R.layout.page_market_sort_table_landscape },

            { 12, R.layout.page_gg_kline_h },    	// 个股K线横屏
            { 13, R.layout.page_gg_fenshi_h },   	// 个股分时横屏
            { 14, R.layout.page_dp_kline_h },    	// 大盘K线横屏
            { 15, R.layout.page_dp_fenshi_h },   	// 大盘分时横屏
            { 16, R.layout.page_exit_app },    		// 退出
            { 17, R.layout.page_bankuaigegu_order }, // 板块个股排行
            { 18, R.layout.page_bankuaidde_order },  // 板块定单排行
            { 19, R.layout.page_ggdde_order },
            { 20, R.layout.page_jishi_dde_order },	// 及时定单流向
            { 21, R.layout.page_market_order },		// 行情各种排行榜竖屏
            { 34, R.layout.page_gg_stock_price },
            { 35, R.layout.page_stock_sdmm },
            { 36, R.layout.page_stock_cjmx },

    		{38,R.layout.page_statement},			//免责声明页面
            { 41, R.layout.page_push_setting },    	// 推送设置页
            { 42, R.layout.page_login_new },	// 登录页面
            { 55, R.layout.page_guzhi_table_landscape },		// 估值横屏
            { 56, R.layout.page_bankuai_sort_table_landscape }, // 领涨领跌板块横屏
            { 57, R.layout.page_bankuai_gegu_landscape },		// 领涨领跌个股横屏
            { 58, R.layout.page_gegu_dde_table_landscape },		// 个股多方排行横屏
            { 59, R.layout.page_bankuai_dde_table_landscape },
            { 60, R.layout.page_jishi_dde_table_landscape },	// 及时多方排行横屏
            { 64, R.layout.page_jishi_dde_table },				// 及时多方排行竖屏
            { 66, R.layout.page_stock_add },					// 添加自选股
            { 67, R.layout.page_zf_select_stock_in_common_use }, // 常用里的专家选股
            { 68, R.layout.page_zb_select_stock_in_common_use }, // 常用里的条件选股
            { 69, R.layout.page_df_select_stock_in_common_use }, // 常用里的短线放量最新

            { 70, R.layout.page_hs_select_stock_in_common_use }, // 常用里的换手最大
            { 71, R.layout.page_cxg_select_stock_in_common_use },// 常用里的创新高

            { 72, R.layout.page_selfstock_setting },		//自选股设置页
            { 73, R.layout.page_stock_search },			// 股票搜索
            { 76, R.layout.page_select_stock_in_common_use }, // 选股所有的
            { 77, R.layout.page_software_share },		//分享给好友
            { 79, R.layout.page_gz_price },

            { 94, R.layout.page_bankuai_sort_table },
            { 95, R.layout.page_gg_dde_table },				// 个股多方排行榜竖屏
            { 96, R.layout.page_bankuai_dde_table },
            { 102, R.layout.page_register },			// 注册页

            { 103, R.layout.page_forgetpwd },			// 忘记密码页
            { 106, R.layout.page_update_force_first },
            { 107, R.layout.page_update_friendly },    	// 非强制更新
            { 108, R.layout.page_download_progress }, 	// 更新下载应用
            { 109, R.layout.page_update_install },     	// 更新安装应用
            { 110, R.layout.page_update_force }, 		// 强制更新
            { 111, R.layout.page_push_notice },			// 推送通知
            { 114, R.layout.page_update_install_force }, // 强制更新安装应用
            { 115, R.layout.page_userinfo_complete }, 	// 完善个人资料

            { 117, R.layout.pagequeue_firstpage_frame },
            { 121, R.layout.page_global_market },			//国际行情页面
            { 124, R.layout.page_civil_futures },

            {139, R.layout.page_push_notice_no_check_btn },
            { 148, R.layout.component_my_param_setting },//参数设置
            { 149, R.layout.page_index_setting },//指标参数设置
            { 150, R.layout.page_add_tech },//添加指标
            { 152, R.layout.page_bkgg_dde_table },
            { 153, R.layout.page_self_dde_table },
            { 154, R.layout.page_bankuai_gg_dde_table_landscape },
            { 155, R.layout.page_selfcode_dde_table_landscape },
            { 156, R.layout.page_mytech_setting },//我的技术指标设置导航项
            { 162, R.layout.page_xugu },
            { 176, R.layout.page_simple_browser }, // 基础的webview组件
            { 178, R.layout.page_operation_webview },
            { 180, R.layout.page_system_config },	// 系统设置
            { 181, R.layout.page_electric_setting },	// 省电设置
            { 182, R.layout.page_light_setting },	// 屏幕亮度
            { 183, R.layout.page_feedback },	// 意见反馈
            { 184, R.layout.page_inner_letter },	// 站内信
            { 1001, R.layout.pagequeue_stock },        // 个股队列容器
            { 1002, R.layout.pagequeue_hangqing_multi_frame },
            { 1003, R.layout.pagequeue_simple },// 简单页面队列容器

            // navi_bar
            { 2901, R.layout.component_stock_index_navi_bar },    // 竖屏 市场指数导航栏
            { 2902, R.layout.component_market_order_navi_bar },    	 // 竖屏 分类排序导航栏
            { 2904, R.layout.component_jishi_dde_navi_bar },
            { 2905, R.layout.component_bankuaidde_order_navi_bar },
            { 2906, R.layout.component_ggdde_order_navi_bar },
    };
}
