package com.obvomex.ObvoMex.data;

import com.obvomex.ObvoMex.dao.CarousalDeviceImage;
import com.obvomex.ObvoMex.dao.DaoSession;
import com.obvomex.ObvoMex.data.updaters.DataUpdater;

import java.util.List;

/**
 * Records where a carousel image downloaded from remoteUrl was saved on the device; a newer copy
 * of the same remote image replaces the older record.
 */
public class CarousalImageUpdater implements DataUpdater<CarousalDeviceImage, CarousalDeviceImage> {

    @Override
    public CarousalDeviceImage insert(DaoSession daoSession, CarousalDeviceImage carousalDeviceImage) {
        if (daoSession.getCarousalDeviceImageDao().insertOrReplace(carousalDeviceImage) == -1) {
            return null;
        }
        return carousalDeviceImage;
    }

    @Override
    public void insert(DaoSession daoSession, List<? extends CarousalDeviceImage> collection) {
        if (collection != null && !collection.isEmpty()) {
            daoSession.getCarousalDeviceImageDao().insertOrReplaceInTx(collection.toArray(new CarousalDeviceImage[0]));
        }
    }
}
