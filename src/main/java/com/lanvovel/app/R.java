package com.lanvovel.app;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static int ic_launcher_background = 2131165306;

    public static int ic_launcher_foreground = 2131165307;

    public static int splash_icon = 2131165322;

    public static int splash_icon_animated = 2131165323;
  }

  public static final class font {
    private font() {
    }

    public static int jetbrainsmono_bold = 2131230720;

    public static int jetbrainsmono_medium = 2131230721;

    public static int jetbrainsmono_regular = 2131230722;

    public static int rajdhani_bold = 2131230723;

    public static int rajdhani_light = 2131230724;

    public static int rajdhani_medium = 2131230725;

    public static int rajdhani_regular = 2131230726;

    public static int rajdhani_semibold = 2131230727;
  }

  public static final class mipmap {
    private mipmap() {
    }

    public static int ic_launcher = 2131558400;

    public static int ic_launcher_round = 2131558401;
  }

  public static final class string {
    private string() {
    }

    public static int app_name = 2131623964;

    public static int caliber_custom = 2131623965;

    public static int rifles_add = 2131624077;

    public static int rifles_empty = 2131624078;

    public static int settings_units = 2131624088;

    public static int settings_units_imperial = 2131624089;

    public static int settings_units_metric = 2131624090;

    public static int shoot_empty = 2131624091;

    public static int tab_history = 2131624095;

    public static int tab_rifles = 2131624096;

    public static int tab_settings = 2131624097;

    public static int tab_shoot = 2131624098;
  }

  public static final class style {
    private style() {
    }

    public static int Theme_GroupScope = 2131689748;

    public static int Theme_GroupScope_Splash = 2131689749;
  }

  public static final class xml {
    private xml() {
    }

    public static int backup_rules = 2131820544;

    public static int data_extraction_rules = 2131820545;

    public static int file_paths = 2131820546;
  }
}
