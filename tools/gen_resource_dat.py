#!/usr/bin/env python3
"""Writes src/main/assets/resource.dat: the page tree that DataFile/NodeFactory read (big-endian,
Java DataOutputStream UTF strings). Layout per notes/startup.md section 3."""
import struct, sys

def utf(s):
    b = s.encode('utf-8')
    return struct.pack('>H', len(b)) + b

LP, QUEUE, DIALOG, NAVI = 0x00000000, 0x01A00000, 0x01D00000, 0x01F00000

def page(pid, attrE, title, level, typeword=LP, attrF=0, attrA=0, attrC=0x0008, links=()):
    out = struct.pack('>iH', typeword, pid)
    out += struct.pack('>hhhh', attrF, attrE, attrA, attrC) + utf(title) + struct.pack('>h', level)
    out += struct.pack('>b', len(links))
    if links:
        out += struct.pack('>b', 0)
        for child, label in links:
            out += struct.pack('>i', child & 0xFFFF) + utf(label)
    return out

def listnode(nid, subtype, items, selected=0):
    out = struct.pack('>iH', 0x01800000 | (subtype << 16), nid)
    out += struct.pack('>bb', len(items), selected)
    for (iid, code, y, k, s, hb) in items:
        out += struct.pack('>hihhh', iid, code, y, 0, k) + utf(s) + utf(hb)
    return out

# tabs: tree id, root page, title, icon, page ranges owned by the tab
TABS = [
    (6629, 2790, u'首页', 'news_normal', '2790,2202,2271,2204'),
    (6627, 2201, u'自选股', 'zixuan_normal', '2201'),
    (6626, 2203, u'行情', 'hangqing_normal', '2203'),
]

nodes = []
nodes.append(listnode(3999, 8, [(t, 0x60000000 | root, 0, 0, title, icon) for (t, root, title, icon, _) in TABS]))
nodes.append(listnode(3998, 1, [(t, 0x70000000, 0, 0, title, ranges) for (t, root, title, icon, ranges) in TABS]))
# tab roots and the pages the home tiles open (level 0 = tab root, 1 = opened from a root)
nodes.append(page(2790, 117, u'首页', 0, attrA=3995))
nodes.append(page(2201, 1, u'自选股', 0, attrA=3995))
nodes.append(page(2203, 2, u'沪深A股', 0, attrA=3995))
# options menu of the tab roots (attrA): the items Hexin.onCreateOptionsMenu names, settings and feedback
nodes.append(listnode(3995, 1, [(6034, 0, 0, 0, u'系统设置', ''), (6035, 0, 0, 0, u'意见反馈', '')]))
nodes.append(page(2204, 10, u'板块', 1))
nodes.append(page(2202, 9, u'大盘走势', 1))
nodes.append(page(2271, 121, u'其他市场', 1))
# an other-market item (GlobalMarket, payload 8 = its index) opens its list: the outer futures
nodes.append(page(2274, 124, u'其他市场', 2))
# single stock (2205) and index (2210): price pages (with the K-line) that a queue hosts (attrF:
# ComponentFactory builds the queue and opens it at the page, whose id LifecyclePage hands to the
# action bar's init: 个股详情 / 股指详情), beside the time-sharing page and, for a stock, Level-2 (2209)
nodes.append(page(2205, 5, u'K线', 2, attrF=2208, attrA=3997))
nodes.append(page(2208, 1001, u'个股', 2, typeword=QUEUE, links=[(2206, u'分时'), (2205, u'K线'), (2209, u'Level-2')]))
nodes.append(page(2206, 3, u'分时', 2, attrA=3996))
nodes.append(page(2209, 35, u'Level-2', 2))
# options menus of the stock's charts (attrA): the indicator settings (6085 time-sharing, 6043 K-line)
nodes.append(listnode(3996, 1, [(6085, 0, 0, 0, u'指标设置', '')]))
# the K-line's menu also turns ex-rights on and off: CurveCtrl takes 6089/6090 with the state
# (0x111 forward, 0x110 none) in the item's Y, as Offset(X, Y) of a type-30 payload
nodes.append(listnode(3997, 1, [(6043, 0, 0, 0, u'指标设置', ''), (6089, 0, 0x111, 0, u'复权', ''), (6090, 0, 0x110, 0, u'不复权', '')]))
nodes.append(page(2210, 8, u'K线', 2, attrF=2213))
nodes.append(page(2213, 1001, u'指数', 2, typeword=QUEUE, links=[(2211, u'分时'), (2210, u'K线')]))
nodes.append(page(2211, 7, u'分时', 2))
# the stock's sector (SimpleIndustry: TradeRequest 2221 with the sector's code; the portrait twin of
# 2242, where a landscape sector row goes): the sector page, showing that sector and its stocks
nodes.append(page(2221, 10, u'板块', 3))
# system settings (menu item 6034), power saving (2284, from 6034) and the brightness dialog (2288)
nodes.append(page(6034, 180, u'系统设置', 1))
nodes.append(page(2284, 181, u'省电设置', 2))
nodes.append(page(2288, 182, u'屏幕亮度', 3, typeword=DIALOG))
# rows of 6034 whose layouts exist: terms (2011, the statement page) and share (2230)
nodes.append(page(2011, 38, u'条款', 2))
nodes.append(page(2230, 77, u'软件推荐', 2))
# feedback (menu item 6035): a browser page
nodes.append(page(6035, 183, u'意见反馈', 1))
# web pages: the pushed news page (2706, payload 19), a letter or operations page (2727, payload 35
# with its URL) and the letter list (2821, payload 34; nothing in the code names its frame)
nodes.append(page(2706, 176, u'资讯', 2))
nodes.append(page(2727, 178, u'站内信', 3))
nodes.append(page(2821, 184, u'站内信', 2))
# push setting (row 2900 of 6034), the push notice dialogs that PushService.openMessage opens
# (2830 with "look over", 2831 close only) and the upgrade dialogs that FileListManager opens:
# optional 2052, forced 2050, download progress 2053, install 2057, forced install 2814 (attrC
# 0x0004: BACK does not close the forced ones and the download progress)
nodes.append(page(2900, 41, u'推送设置', 2))
nodes.append(page(2830, 111, u'消息推送', 3, typeword=DIALOG))
nodes.append(page(2831, 139, u'消息推送', 3, typeword=DIALOG))
nodes.append(page(2052, 107, u'软件更新', 3, typeword=DIALOG))
nodes.append(page(2050, 110, u'软件更新', 3, typeword=DIALOG, attrC=0x000C))
nodes.append(page(2053, 108, u'软件更新', 3, typeword=DIALOG, attrC=0x000C))
nodes.append(page(2057, 109, u'软件更新', 3, typeword=DIALOG))
nodes.append(page(2814, 114, u'软件更新', 3, typeword=DIALOG, attrC=0x000C))

# ranking tables (frames their code requests: landscape twins 2240/2239/2248/2257 and 2256) and stock
# screening: 2715 (PageSelectStock's stock pool) opens the screening list, whose rows open 2236
nodes.append(page(2240, 11, u'沪深A股', 1))
nodes.append(page(2239, 55, u'估值', 1))
nodes.append(page(2248, 58, u'个股DDE', 1))
nodes.append(page(2257, 60, u'及时DDE', 1))
nodes.append(page(2256, 64, u'及时DDE', 1))
nodes.append(page(2715, 76, u'选股', 1))
nodes.append(page(2236, 67, u'选股结果', 2))
# a landscape table's row (ColumnDragableTable: ModeRequest 2215) opens the landscape twin of the stock
# time-sharing page 2214 (OrientationHandler's pair, CurveCtrl's stock zoom): page_gg_fenshi_h (13)
nodes.append(page(2215, 13, u'分时', 2))

# indicator settings: the list (1724, from the K-line row of 6034 or the chart menu 6043/6085), the
# parameter editor (1723), my indicators (2305) and add indicator (1725)
nodes.append(page(1724, 148, u'参数设置', 3))
nodes.append(page(1723, 149, u'指标参数', 4))
nodes.append(page(2305, 156, u'我的指标', 4))
nodes.append(page(1725, 150, u'添加指标', 4))


# stock search (2299/1241, HXStockSearchView with its keypad and hidden commands; AnimationLabelNaviBar's
# right button asks for it) and add to self-selected (2289/1359, the StockSearch box), as their code pairs them
nodes.append(page(2299, 73, u'股票搜索', 1))
nodes.append(page(2289, 66, u'添加自选股', 1))

data = utf('01') + struct.pack('>hh', 0, len(nodes)) + b''.join(nodes) + b'\0' * 24
open(sys.argv[1] if len(sys.argv) > 1 else 'src/main/assets/resource.dat', 'wb').write(data)
