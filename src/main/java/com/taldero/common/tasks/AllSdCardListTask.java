/*
 * Lists the device storage locations with their free and used space in gigabytes, and puts the one
 * that holds the configured download path first. If SDcardUtil reports no sdcard, it records a
 * RuntimeException and returns null. Any exception during the scan also gives null, with the
 * exception stored. There is no dialog, and the caller sets no inputs.
 */
package com.taldero.common.tasks;

import android.content.Context;

import com.taldero.common.card.bean.SdCardEntity;
import com.taldero.common.util.ArithUtils;
import com.taldero.common.util.LogUtils;
import com.taldero.common.util.SDcardUtil;
import com.taldero.core.config.BaseConfigure;
import com.taldero.core.task.BaseHandlerAsyncTask;
import com.google.inject.Inject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 获取手机内存和设备所有外部存储卡
 */
public class AllSdCardListTask extends BaseHandlerAsyncTask<Void, Void, List<SdCardEntity>> {

    @Inject
    private Context context;


    @Override
    protected String taskName() {
        return "sdcard路径";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<SdCardEntity> doInBackground(Void... params) {
        try {
            boolean hasSdcard = SDcardUtil.hasSdcard();
            List<SdCardEntity> lists = null;
            if (hasSdcard) {
                String savePath = BaseConfigure.DOWNLOAD_PATH;
                LogUtils.d("当前存储列表：" + savePath);
                String[] storagePaths = SDcardUtil.getStoragePaths(context);
                lists = new ArrayList<SdCardEntity>();
                for (String path : storagePaths) {
                    LogUtils.d("可存储列表：" + path);
                    SdCardEntity cardEntity = new SdCardEntity();
                    // Byte counts are divided by 1E09, so sizes are in decimal gigabytes, e.g.
                    // 32,000,000,000 bytes gives 32.0.
                    double availableSize = ArithUtils.div(SDcardUtil.getAvailableSizeByPath(path), 1E09, 2);
                    double totalSize = ArithUtils.div(SDcardUtil.getTotalSizeByPath(path), 1E09, 2);
                    cardEntity.setAvailableSize(availableSize);
                    // A point as decimal separator whatever the locale, so parseDouble reads it back.
                    DecimalFormat dfDecimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

                    // Used space is total minus available. The difference of two doubles can carry
                    // a long binary tail, such as 19.150000000000002, so it is formatted to two
                    // decimals and parsed back to 19.15.
                    cardEntity.setUsedSize(Double.parseDouble(dfDecimalFormat.format(totalSize - availableSize)));

                    // This is a substring test, so a storage path that appears anywhere inside the
                    // download path marks its entry as the main location. If one storage path
                    // contains another, more than one entry can be marked.
                    if (savePath.contains(path)) cardEntity.setMainLocation(true);

                    lists.add(cardEntity);


                }
                //排序
                Collections.sort(lists, new Comparator<SdCardEntity>() {
                    @Override
                    public int compare(SdCardEntity lhs, SdCardEntity rhs) {
                        Integer lo = lhs.isMainLocation() ? 1 : 0;
                        Integer ro = rhs.isMainLocation() ? 1 : 0;
                        return ro.compareTo(lo);
                    }
                });
            } else {
                // lists stays null here, so the caller gets null together with this exception.
                exception = new RuntimeException("sdcard未加载");
            }
            return lists;
        } catch (Exception e) {
            LogUtils.exception(e);
            exception = e;
        }
        return null;
    }
}
