/*
 * Pager adapter over vouchers held as SpecialsModel objects. It keeps the list, a listener, a
 * points value and a fixed page width. setData replaces the list contents in place and notifies
 * the pager. getCount reports the list size, and getPageWidth returns the constructor's width for
 * every page.
 */
package nl.zalnefen.bagelsbeans.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import nl.zalnefen.bagelsbeans.models.SpecialsModel;

public class VoucherAdapter extends PagerAdapter {

    private List<SpecialsModel> mVouchers;
    /**
     * The share of the pager's width that each page takes, the same for every position. A value of
     * 0.8, for example, leaves part of the next page visible.
     */
    private float mPageWidth;
    private IVoucherListener mListener;
    private int mPoints;

    public VoucherAdapter(int points, float pageWidth) {
        mVouchers = new ArrayList<>();
        mPoints = points;
        mPageWidth = pageWidth;
    }

    public void setListener(IVoucherListener listener) {
        mListener = listener;
    }

    public void setData(List<SpecialsModel> data) {
        if(data != null) {
            mVouchers.clear();
            mVouchers.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mVouchers.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's object is its own view, which is also what destroyItem casts and removes
        // from the container.
        return object == view;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        SpecialsModel voucher = mVouchers.get(position);
        return null;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public float getPageWidth(int position) {
        return mPageWidth;
    }

    public interface IVoucherListener {

        void onVoucherClick(SpecialsModel voucher, int position, View view);
    }
}
