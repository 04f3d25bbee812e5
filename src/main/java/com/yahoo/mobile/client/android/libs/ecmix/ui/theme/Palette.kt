/*
 * Defines the module's Compose colors as internal top-level vals, each built from a 32-bit ARGB
 * literal whose top byte is alpha, so a leading 0xFF gives an opaque color and smaller leading
 * bytes give translucent versions of the same RGB.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui.theme

import androidx.compose.ui.graphics.Color

// Fuji palette
internal val ecsuper_fuji_white = Color(0xFFffffff)
/**
 * The neutral run from white down to black gets steadily darker at each step, so a lighter or
 * darker neighbour is the next or previous line.
 */
internal val ecsuper_fuji_marshmallow = Color(0xFFf5f8fa)
internal val ecsuper_fuji_grey_hair = Color(0xFFf0f3f5)
internal val ecsuper_fuji_dirty_seagull = Color(0xFFe0e4e9)
internal val ecsuper_fuji_pebble = Color(0xFFc7cdd2)
internal val ecsuper_fuji_bob = Color(0xFFb0b9c1)
internal val ecsuper_fuji_gandalf = Color(0xFF979ea8)
internal val ecsuper_fuji_shark = Color(0xFF828a93)
internal val ecsuper_fuji_dolphin = Color(0xFF6e7780)
internal val ecsuper_fuji_battleship = Color(0xFF5b636a)
internal val ecsuper_fuji_charcoal = Color(0xFF464e56)
internal val ecsuper_fuji_ramones = Color(0xFF2c363f)
internal val ecsuper_fuji_batcave = Color(0xFF232a31)
internal val ecsuper_fuji_inkwell = Color(0xFF1d2228)
internal val ecsuper_fuji_midnight = Color(0xFF101518)
internal val ecsuper_fuji_black = Color(0xFF000000)
/**
 * Alpha 0x5E is 94, and 94/255 is about 0.37, which gives the 37 in the name; the RGB is plain
 * black.
 */
internal val ecsuper_fuji_alpha37black = Color(0x5E000000)

internal val ecsuper_fuji_watermelon = Color(0xFFff4d52)
internal val ecsuper_fuji_watermelon_alt = Color(0xFFff5257)
internal val ecsuper_fuji_swedish_fish = Color(0xFFff333a)
internal val ecsuper_fuji_solo_cup = Color(0xFFeb0f29)
internal val ecsuper_fuji_barbie = Color(0xFFf80e5d)
internal val ecsuper_fuji_malibu = Color(0xFFff0080)
internal val ecsuper_fuji_barney = Color(0xFFcc008c)
internal val ecsuper_fuji_canary = Color(0xFFffde00)
internal val ecsuper_fuji_mimosa = Color(0xFFffd333)
internal val ecsuper_fuji_tumeric = Color(0xFFffa700)
internal val ecsuper_fuji_masala = Color(0xFFff8b12)
internal val ecsuper_fuji_cheetos = Color(0xFFfd6100)
internal val ecsuper_fuji_carrot_juice = Color(0xFFff520d)

internal val ecsuper_fuji_playdoh = Color(0xFF21d87d)
internal val ecsuper_fuji_kiwi = Color(0xFF00d15e)
internal val ecsuper_fuji_mulah = Color(0xFF1ac567)
internal val ecsuper_fuji_ninja_turtle = Color(0xFF00ab5e)
internal val ecsuper_fuji_bonsai = Color(0xFF008751)
internal val ecsuper_fuji_spirulina = Color(0xFF009c94)
internal val ecsuper_fuji_sea_foam = Color(0xFF11d3cd)

internal val ecsuper_fuji_peeps = Color(0xFF7dcbff)
internal val ecsuper_fuji_sky = Color(0xFF12a9ff)
internal val ecsuper_fuji_smurfette = Color(0xFF188fff)
internal val ecsuper_fuji_dory = Color(0xFF0f69ff)
internal val ecsuper_fuji_cobalt = Color(0xFF003ABC)
internal val ecsuper_fuji_blurple = Color(0xFF5d5eff)

internal val ecsuper_fuji_thanos = Color(0xFF907cff)
internal val ecsuper_fuji_starfish = Color(0xFF7759ff)
internal val ecsuper_fuji_hulk_pants = Color(0xFF7e1fff)
internal val ecsuper_fuji_grape_jelly = Color(0xFF6001d2)
internal val ecsuper_fuji_malbec = Color(0xFF39007d)
internal val ecsuper_fuji_sapphire = Color(0xFF2f0060)

/**
 * The numeric suffixes in this group (30, 15, 50, 7, 35) belong to opaque colors with alpha FF.
 * Only ecsuper_shp_sub_30_percent is translucent: it reuses the RGB of ecsuper_shp_sub with alpha
 * 0x4D, which is 77/255, about 30%.
 */
internal val ecsuper_shp_fourth_30 = Color(0xFFa94a51)
internal val ecsuper_shp_sub_15 = Color(0xFF31202a)
internal val ecsuper_shp_sub_50 = Color(0xFF793349)
internal val ecsuper_shp_sub_7 = Color(0xFFfef4f7)
internal val ecsuper_shp_sub_35 = Color(0xFFfbc9d9)
internal val ecsuper_shp_sub = Color(0xFFf26591)
internal val ecsuper_shp_sub_30_percent = Color(0x4DF26591)

internal val ecsuper_auc_10 = Color(0xFFfefbe8)
internal val ecsuper_auc_message = Color(0xFFffe762)
internal val ecsuper_auction = Color(0xFFfcda19)
/**
 * This is ecsuper_auction with alpha 0xCC, which is 204/255 = 0.80, so it draws at 80% over
 * whatever lies beneath.
 */
internal val ecsuper_auction_80 = Color(0xCCfcda19)

internal val ecsuper_mimosa_10 = Color(0xFFfff3e7)

internal val ecsuper_shp_fourth = Color(0xFFf3956a)
/**
 * This shares the RGB of ecsuper_shp_fourth and uses alpha 0x4D (about 30%). It is not a partner
 * of ecsuper_shp_fourth_30, which has different RGB and is opaque.
 */
internal val ecsuper_shp_fourth_30_percent = Color(0x4DF3956A)
internal val ecsuper_shp_third = Color(0xFFC0821F)

internal val ecsuper_auc_sub = Color(0xFF3abfba)
internal val ecsuper_auc_sub_gradient = Color(0xFF3fd2af)

internal val ecsuper_auc_spirulina = Color(0xFF00a0a0)

internal val ecsuper_str_10 = Color(0xFFe5f7ff)
internal val ecsuper_str_message = Color(0xFFc2ecff)
internal val ecsuper_str_text = Color(0xFF0079d0)

internal val ecsuper_starfish_10 = Color(0xFFf1eeff)
internal val ecsuper_starfish_20 = Color(0xFFe4deff)

internal val ecsuper_text_black = Color(0xFF26282A)
internal val ecsuper_icon_gray = Color(0xFFB9BDC5)
internal val ecsuper_text_gray_light = Color(0xFF979ba7)
/**
 * This is ecsuper_text_gray_light with alpha 0x80, which is 128/255, about 50%.
 */
internal val ecsuper_text_gray_light_50 = Color(0x80979ba7)
/**
 * A lowercase 0xff prefix means the same as 0xFF: hex letter case doesn't change the value, so
 * these colors are opaque.
 */
internal val ecsuper_bg_gray1 = Color(0xfff1f1f5)
internal val ecsuper_bg_gray2 = Color(0xfffcfcfc)
internal val ecsuper_sh_secondary1 = Color(0xffff5c5c)
internal val ecsuper_sh_secondary2 = Color(0xffdb5569)
internal val ecsuper_barney_gradient = Color(0xFFCD64BD)
internal val ecsuper_mimosa_variant = Color(0xFFFBD978)
// Noti
internal val ecsuper_noti_blue = Color(0xFF5478FC)

internal val ecsuper_sh_primary = Color(0xFF7A4DFF)
internal val ecsuper_sp_primary_gradient = Color(0xFF8C66FD)
internal val ecsuper_hulk_pants_gradient = Color(0xFFA464F3)
internal val ecsuper_smurfette_gradient = Color(0xFF00B3FF)

/**
 * These reuse the RGB of ecsuper_fuji_batcave with alpha 0x99 (153/255 = 60%) and 0xCC (80%). The
 * line below applies the 0x99 alpha to ecsuper_fuji_smurfette in the same way.
 */
internal val ecsuper_batcave_60 = Color(0x99232a31)
internal val ecsuper_batcave_80 = Color(0xcc232a31)
internal val ecsuper_smurfette_60 = Color(0x99188fff)

/**
 * Alpha 0x26 is 38/255, about 15%, applied to the RGB of ecsuper_fuji_watermelon. The next value
 * applies 0x33 (20%) to ecsuper_fuji_dirty_seagull.
 */
internal val ecsuper_watermelon_15 = Color(0x26ff4d52)
internal val ecsuper_fuji_dirty_seagull_20_percent = Color(0x33e0e4e9)
/**
 * Unlike the other percent-named values, these three carry alpha FF, so they draw fully opaque
 * whatever is behind them.
 */
internal val ecsuper_fuji_starfish_inkwell_20_percent = Color(0xFF654ed4)
internal val ecsuper_fuji_thanos_inkwell_20_percent = Color(0xFF7869d4)
internal val ecsuper_fuji_dory_inkwell_20_percent = Color(0xFF125bd4)

/**
 * In this white ladder the alpha byte sets the level, for example 0x19 = 25/255 (about 10%) and
 * 0xF2 = 242/255 (about 95%). The 0x00 entry is fully transparent white.
 */
internal val ecsuper_white_00_percent = Color(0x00ffffff)
internal val ecsuper_white_10_percent = Color(0x19ffffff)
internal val ecsuper_white_20_percent = Color(0x33ffffff)
internal val ecsuper_white_25_percent = Color(0x44ffffff)
internal val ecsuper_white_30_percent = Color(0x4Dffffff)
internal val ecsuper_white_40_percent = Color(0x66ffffff)
internal val ecsuper_white_50_percent = Color(0x80ffffff)
internal val ecsuper_white_60_percent = Color(0x99ffffff)
internal val ecsuper_white_80_percent = Color(0xCCffffff)
internal val ecsuper_white_95_percent = Color(0xF2ffffff)

/**
 * The black ladder uses the same scheme, for example 0x4D = 77/255 (about 30%) and 0xBD = 189/255
 * (about 74%).
 */
internal val ecsuper_black_15_percent = Color(0x26000000)
internal val ecsuper_black_20_percent = Color(0x33000000)
internal val ecsuper_black_30_percent = Color(0x4D000000)
internal val ecsuper_black_40_percent = Color(0x66000000)
internal val ecsuper_black_50_percent = Color(0x80000000)
internal val ecsuper_black_75_percent = Color(0xBD000000)

internal val auc_badge_color = Color(0xffF85E60)

internal val shp_secondary_gradient_center_light = Color(0xFFF27E7D)
/**
 * This has the same RGB as shp_secondary_gradient_center_light, with alpha 0x4D (about 30%).
 */
internal val shp_secondary_gradient_center_light_30_percent = Color(0x4DF27E7D)
