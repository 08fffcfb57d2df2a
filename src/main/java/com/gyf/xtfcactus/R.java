package com.gyf.xtfcactus;

public final class R {
  private R() {}

  public static final class drawable {
    public static int icon_cactus_small = 2131165411;
    public static int icon_cactus_trans = 2131165412;
    public static int notification_big = 2131165428;
    public static int notification_small = 2131165431;

    private drawable() {}
  }

  public static final class raw {
    public static int cactus = 2131623936;
    public static int timer = 2131623937;

    private raw() {}
  }

  public static final class string {
    public static int app_name = 2131689500;

    private string() {}
  }

  public static final class style {
    public static int OnePixTheme = 2131755187;

    private style() {}
  }
}
