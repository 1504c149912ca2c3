/*
 * Holds the overlay catalog in a static list and turns it into OverlayOrBgBean items for photo and
 * video use. setListOverlayBean keeps only the beans that AppUtils.isAvailableToUser accepts. The
 * getters then filter by each bean's act-as role and used-for tags, both compared ignoring case,
 * and return a fresh list on each call. Photos get overlays, flagged true, and backgrounds,
 * flagged false. Videos get overlays only.
 */
package com.obvomex.ObvoMex;

import com.obvomex.ObvoMex.api.model.response.obvomex.OverlayBean;
import com.obvomex.ObvoMex.overlays.OverlayOrBgBean;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class Overlays {

    public static final String USE_FOR_VIDEO = "Video";
    public static final String USE_FOR_IMAGE = "Photo";
    public static final String ACT_AS_OVERLAY = "Overlay";
    public static final String ACT_AS_BACKGROUND = "Background";


    /**
     * Null until setListOverlayBean runs. Both builders return an empty list in that case.
     */
    private static List<OverlayBean> listOverlayBean = null;

    public static List<OverlayBean> getListOverlayBean() {
        return listOverlayBean;
    }

    /**
     * Replaces any previous list with a new filtered copy, so later changes to the argument are
     * not seen here. The argument must not be null.
     */
    public static void setListOverlayBean(List<OverlayBean> listOverlayBean) {
        Overlays.listOverlayBean = new ArrayList<>();
        for (OverlayBean overlayBean : listOverlayBean) {
            if(AppUtils.isAvailableToUser(overlayBean)) {
                Overlays.listOverlayBean.add(overlayBean);
            }
        }
    }

    public static ArrayList<OverlayOrBgBean> getOverlaysAndBgForImage() {
        ArrayList<OverlayOrBgBean> stickerBeanArrayList = new ArrayList<OverlayOrBgBean>();

        if(listOverlayBean == null) return stickerBeanArrayList;

        for (OverlayBean bean : listOverlayBean) {
            // For example, act-as "overlay" with used-for {"photo"} is kept with flag true, and
            // act-as "Background" with {"Video"} is dropped. Any other act-as value is skipped.
            if (bean.getAct_as().equalsIgnoreCase(ACT_AS_OVERLAY) && isUsedForImage(bean.getUsed_for())) {
                OverlayOrBgBean overlayOrBgBean = new OverlayOrBgBean(
                        bean.get_id(),
                        bean.getName(),
                        bean.getImage_thumb(),
                        bean.getImage_large(),
                        true,
                        bean.getHashtag(),
                        bean.getAccess(),
                        bean.getAge(),
                        bean.getGender()
                        );
                stickerBeanArrayList.add(overlayOrBgBean);
            } else if (bean.getAct_as().equalsIgnoreCase(ACT_AS_BACKGROUND) && isUsedForImage(bean.getUsed_for())) {
                OverlayOrBgBean overlayOrBgBean = new OverlayOrBgBean(
                        bean.get_id(),
                        bean.getName(),
                        bean.getImage_thumb(),
                        bean.getImage_large(),
                        false,
                        bean.getHashtag(),
                        bean.getAccess(),
                        bean.getAge(),
                        bean.getGender());
                stickerBeanArrayList.add(overlayOrBgBean);
            }
        }

        return stickerBeanArrayList;
    }

    public static ArrayList<OverlayOrBgBean> getOverlaysForVideo() {
        ArrayList<OverlayOrBgBean> stickerBeanArrayList = new ArrayList<OverlayOrBgBean>();

        if(listOverlayBean == null) return stickerBeanArrayList;

        for (OverlayBean bean : listOverlayBean) {
            // Backgrounds are never returned here, even when they are tagged for video.
            if (bean.getAct_as().equalsIgnoreCase(ACT_AS_OVERLAY) && isUsedForVideo(bean.getUsed_for())) {
                OverlayOrBgBean overlayOrBgBean = new OverlayOrBgBean(
                        bean.get_id(),
                        bean.getName(),
                        bean.getImage_thumb(),
                        bean.getImage_large(),
                        true,
                        bean.getHashtag(),
                        bean.getAccess(),
                        bean.getAge(),
                        bean.getGender());
                stickerBeanArrayList.add(overlayOrBgBean);
            }
        }

        return stickerBeanArrayList;
    }

    /**
     * True when any tag equals "Photo", ignoring case. A null array counts as no use, and the
     * elements must be non-null.
     */
    private static boolean isUsedForImage(String[] stringArray) {
        if (stringArray == null) return false;

        for (String str : stringArray) {
            if (str.equalsIgnoreCase(USE_FOR_IMAGE)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same test as isUsedForImage, but against "Video".
     */
    private static boolean isUsedForVideo(String[] stringArray) {
        if (stringArray == null) return false;

        for (String str : stringArray) {
            if (str.equalsIgnoreCase(USE_FOR_VIDEO)) {
                return true;
            }
        }

        return false;
    }
}
