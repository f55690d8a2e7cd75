/*
 * Holds drawable and color resource ids and a keyed icon map for the light or dark look, chosen by
 * the theme index given to the constructor; the static arrays map the same index to a full theme,
 * a dimmed transparent theme and a display name.
 */
package com.zendefen.BetterYouMailPro;

import java.util.HashMap;

public class ThemeResources
{
  /**
   * Index 0 is light and 1 is dark, matching DIM_THEME_IDS and THEME_NAMES.
   */
  public static final int[] THEME_IDS = { R.style.AppTheme, R.style.AppTheme_Dark };
  public static final int[] DIM_THEME_IDS = { R.style.AppTheme_Transparent_Dim, R.style.AppTheme_Dark_Transparent_Dim };
  public static final String[] THEME_NAMES = { "Light", "Dark" };
  public int backgroundRes;
  public int separatorColor;
  public int dialogBackground;
  public int shadowColor;
  public int highlightColor;
  /**
   * Filled under the keys "act", "greet" and "move" for indexes 0 and 1.
   */
  public final HashMap<String, Integer> iconByKey = new HashMap();
  
  public ThemeResources(int theme)
  {
    int i = theme;
    // Zero, negative or above-length values fall back to 0, the light set; for example -3 or 7
    // give light.
    if ((theme <= 0) || (theme > THEME_NAMES.length)) {
      i = 0;
    }
    if (i == 0)
    {
      this.backgroundRes = R.drawable.material_contact;
      this.shadowColor = R.color.material_shadow;
      this.separatorColor = R.color.material_separator;
      this.dialogBackground = R.drawable.dialog_background_light;
      this.highlightColor = R.color.date_highlight;
      this.iconByKey.put("act", Integer.valueOf(R.drawable.ic_actions_tinted_light));
      this.iconByKey.put("greet", Integer.valueOf(R.drawable.ic_greet_tint_light));
      this.iconByKey.put("move", Integer.valueOf(R.drawable.ic_move_tint_light));
    }
    else if (i == 1)
    {
      // Same background drawable as light; only colors, dialog background and icons differ.
      this.backgroundRes = R.drawable.material_contact;
      this.shadowColor = R.color.material_shadow_dark;
      this.separatorColor = R.color.material_separator_dark;
      this.dialogBackground = R.drawable.dialog_background_dark;
      this.highlightColor = R.color.date_highlight_dark;
      this.iconByKey.put("act", Integer.valueOf(R.drawable.ic_actions_tinted_dark));
      this.iconByKey.put("greet", Integer.valueOf(R.drawable.ic_greet_tint_dark));
      this.iconByKey.put("move", Integer.valueOf(R.drawable.ic_move_tint_dark));
    }
  }
}
