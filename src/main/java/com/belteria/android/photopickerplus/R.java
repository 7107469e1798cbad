package com.belteria.android.photopickerplus;

/**
 * Wrapper class for the resources.
 */
public final class R {

  /**
   * The view ids.
   */
  public static final class id {

    public static final int gridViewAssets;
    public static final int imageViewThumb;
    public static final int imageViewTick;
    public static final int textViewFolderTitle;
    public static final int textViewSelectPhotos;
    static {
      gridViewAssets = 0x7f0900cd;
      imageViewThumb = 0x7f09009c;
      imageViewTick = 0x7f09009d;
      textViewFolderTitle = 0x7f09009e;
      textViewSelectPhotos = 0x7f0900cc;
    }

    public static final int imageViewService;
    public static final int textViewServiceTitle;

    public static final int fragmentServices = 0x7f09011c;

    public static final int relativeLayoutEmptyFragment = 0x7f0900d2;
    public static final int viewLabel = 0x7f0900d3;

    public static final int gridViewServicesVertical;

    public static final int fragments;
    public static final int fragmentAssets;

    public static final int buttonCancel;
    public static final int buttonOk;
    public static final int empty_view_layout;

    public static final int LinearLayoutToastLoadedPhotos = 0x7f090149;
    public static final int textViewToastLoadedPhotos;
    public static final int relativeLayoutServicesRoot = 0x7f09009f;
    public static final int linearLayoutEmptyViewPhotos = 0x7f0900c4;
    public static final int progressBarLoadingPhotos = 0x7f0900c5;
    public static final int textViewLoadingPhotos = 0x7f0900c6;
    public static final int linearLayoutButtons = 0x7f0900ce;

    public static final int relativeLayoutRoot = 0x7f0900c9;
    public static final int title_back_layout = 0x7f090094;
    public static final int title_layout = 0x7f0900ca;
    public static final int top_title_back;
    public static final int top_title_title = 0x7f0900d4;

    static {
      imageViewService = 0x7f0900a0;
      textViewServiceTitle = 0x7f0900a1;
      gridViewServicesVertical = 0x7f0900d5;
      fragments = 0x7f090018;
      fragmentAssets = 0x7f090019;
      buttonCancel = 0x7f0900d1;
      buttonOk = 0x7f0900d0;
      empty_view_layout = 0x7f0900cf;
      textViewToastLoadedPhotos = 0x7f09014a;
      top_title_back = 0x7f0900cb;
    }
  }

  public static final class drawable {
    public static final int album_default;
    public static final int dropbox;
    public static final int facebook;
    public static final int flickr;
    public static final int google_drive;
    public static final int google_plus;

    public static final int btn_icon = 0x7f020011;
    
    public static final int checked = 0x7f020022;
    public static final int default_thumb = 0x7f020026;
    
    public static final int dialog_shape = 0x7f020028;
    
    public static final int gradient_blue = 0x7f020034;
    public static final int ic_launcher = 0x7f020039;
    public static final int icon_back_w = 0x7f020042;
    public static final int instagram;
    public static final int take_photo;

    public static final int notification_window = 0x7f02008f;

    public static final int photo_placeholder;

    public static final int picassa;
    public static final int skydrive;
    public static final int placeholder = 0x7f020098;

    public static final int progress_bar = 0x7f02009a;
    public static final int progress_bar_rotation = 0x7f02009b;
    public static final int progress_bar_window = 0x7f02009c;
    public static final int row_selector = 0x7f02009e;
    public static final int services_shape = 0x7f0200a3;

    static {
      album_default = 0x7f020000;
      dropbox = 0x7f02002e;
      facebook = 0x7f020030;
      flickr = 0x7f020031;
      google_drive = 0x7f020032;
      google_plus = 0x7f020033;
      instagram = 0x7f020081;
      take_photo = 0x7f0200b6;
      photo_placeholder = 0x7f020090;
      picassa = 0x7f020094;
      skydrive = 0x7f0200ac;
    }
  }

  public static final class dimen {
    
    public static final int choose_service_fragment_size = 0x7f080006;
    
    public static final int fragment_title = 0x7f08002c;
    public static final int text_size_service_title = 0x7f08002d;
    public static final int title_height = 0x7f080025;
    public static final int top_title = 0x7f080026;

    public static final int album_name = 0x7f08002b;
  }

  public static final class string {
    public static final int albums = 0x7f0c000a;
    public static final int all_photos;
    public static final int app_name = 0x7f0c000d;
    public static final int camera_shots;
    
    public static final int cancel = 0x7f0c0022;
    public static final int connect_to_internet_to_cofigure_services = 0x7f0c003f;
    public static final int expired_session_logging_in;

    public static final int facebook = 0x7f0c0048;


    public static final int flickr = 0x7f0c004f;
    public static final int http_error = 0x7f0c005f;
    public static final int http_exception;
    public static final int instagram = 0x7f0c0064;
    public static final int last_photo;
    
    public static final int loading_albums = 0x7f0c0076;
    public static final int loading_photos = 0x7f0c0078;
    public static final int no_album_selected = 0x7f0c0090;
    public static final int no_albums_found;

    public static final int no_camera_photos;
    public static final int ok = 0x7f0c00a0;
    public static final int parsing_exception = 0x7f0c00a8;
    public static final int picasa = 0x7f0c00a9;
    
    public static final int select_a_photo;
    public static final int select_an_album = 0x7f0c00c1;
    public static final int select_photos;
    public static final int take_photos;
    
    public static final int title_default = 0x7f0c00d8;
    public static final int title_user = 0x7f0c00e0;
    public static final int toast_choose_photos = 0x7f0c00e3;
    public static final int toast_feature_camera;

    static {
      all_photos = 0x7f0c000c;
      camera_shots = 0x7f0c0021;
      expired_session_logging_in = 0x7f0c0046;
      http_exception = 0x7f0c0060;
      last_photo = 0x7f0c006c;
      no_albums_found = 0x7f0c0091;
      no_camera_photos = 0x7f0c0093;
      select_a_photo = 0x7f0c00c0;
      select_photos = 0x7f0c00c2;
      take_photos = 0x7f0c00c9;
      toast_feature_camera = 0x7f0c00e7;
    }
  }

  public static final class style {

    public static final int IndeterminateProgress = 0x7f0d0006;
    
    public static final int PhotoPickerTheme = 0x7f0d0008;
    public static final int imageViewAdapterItemAssets = 0x7f0d001a;
    public static final int imageViewDefaultAssets = 0x7f0d001b;

    public static final int imageViewTick = 0x7f0d001c;
    public static final int linearLayoutEmptyFragmentLabel = 0x7f0d001e;
    public static final int linearLayoutNotificationDialog = 0x7f0d001f;
    public static final int linearLayoutProgressDialog = 0x7f0d0020;
    public static final int relativeLayoutAdapterItemHolder = 0x7f0d0025;
    public static final int relativeLayoutAssetFragment = 0x7f0d0026;
    public static final int textViewDefaultSmall = 0x7f0d002b;

    public static final int textViewFragmentLabel = 0x7f0d002c;

    public static final int textViewNotificationDialog = 0x7f0d002d;

    public static final int textViewProgressDialog = 0x7f0d002e;

    public static final int textViewServiceFragmentLabel = 0x7f0d002f;
    public static final int textViewServiceName = 0x7f0d0030;

  }

  public static final class integer {

    public static final int grid_columns_assets;
    public static final int grid_columns_services;
    public static final int image_dimensions_assets;
    public static final int image_dimensions_services;

    static {
      grid_columns_assets = 0x7f0a0009;
      grid_columns_services = 0x7f0a000a;
      image_dimensions_assets = 0x7f0a000b;
      image_dimensions_services = 0x7f0a000c;
    }
  }

  public static final class layout {

    public static final int activity_assets;
    public static final int adapter_assets;

    public static final int adapter_services;
    public static final int empty_view_photos_layout = 0x7f030031;
    public static final int fragment_assets;
    public static final int fragment_empty;
    public static final int fragment_services;
    
    public static final int main_layout;

    public static final int toast_loaded_photos;

    public static final int onepane = 0x7f030051;
    public static final int twopanes_sw600 = 0x7f030064;
    public static final int twopanes_sw600_narrow = 0x7f030065;
    public static final int twopanes_sw720 = 0x7f030066;
    public static final int twopanes_sw720_narrow = 0x7f030067;

    static {
      activity_assets = 0x7f030001;
      adapter_assets = 0x7f030020;
      adapter_services = 0x7f030021;
      fragment_assets = 0x7f030033;
      fragment_empty = 0x7f030034;
      fragment_services = 0x7f030036;
      main_layout = 0x7f030097;
      toast_loaded_photos = 0x7f030061;
    }
  }

  public static final class plurals {

    public static final int numberOfLoadedAlbums;
    public static final int numberOfLoadedPhotos;

    static {
      numberOfLoadedAlbums = 0x7f0b0001;
      numberOfLoadedPhotos = 0x7f0b0000;
    }
  }

  public static final class color {

    public static final int album_name = 0x7f070000;
    public static final int album_title = 0x7f070001;
    public static final int background_activity = 0x7f070002;
    public static final int background_title = 0x7f070003;
    public static final int black = 0x7f070004;
    public static final int dark_gray = 0x7f070009;
    public static final int gray_light;
    public static final int grey = 0x7f070019;
    public static final int main_colors = 0x7f070021;
    public static final int orange = 0x7f070026;
    public static final int row_selector_color = 0x7f07002c;
    public static final int sky_blue;
    public static final int title_color = 0x7f070034;
    public static final int title_name = 0x7f070035;
    public static final int transparent = 0x7f070037;
    public static final int white = 0x7f070051;

    static {
      gray_light = 0x7f070017;
      sky_blue = 0x7f070031;
    }
  }

  public static final class bool {

    public static final int has_two_panes;

    static {
      has_two_panes = 0x7f060005;
    }
  }

}
