/*
 * Pages one teacher-list fragment per teacher category in a view pager. Categories come from
 * setTeacherCategorys. Each page's fragment is built with its index and its category's id as
 * arguments, and the tab title is the category name. A null category list gives no pages.
 */
package com.taldero.mobile.teacher.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.taldero.mcp.api.jj.entitys.TeacherCategoryEntity;
import com.taldero.mobile.teacher.fragment.TeacherListFragment_;

import java.util.List;

public class TeacherPagerAdapter extends FragmentPagerAdapter {
    private List<TeacherCategoryEntity> teacherCategorys;

    public TeacherPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTeacherCategorys(List<TeacherCategoryEntity> teacherCategorys) {
        this.teacherCategorys = teacherCategorys;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for
        // this position, so a new fragment is built just the first time a page is needed.
        TeacherListFragment_ listFragment = new TeacherListFragment_();
        Bundle bundle = new Bundle();
        // The list fragment gets its tab index under "position" and its category id under "id".
        bundle.putInt("position", position);
        bundle.putString("id", teacherCategorys.get(position).getId());
        listFragment.setArguments(bundle);
        return listFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Only delegates to the superclass, so pages are created and reattached as
        // FragmentPagerAdapter does.
        return super.instantiateItem(container, position);
    }


    @Override
    public int getCount() {
        return teacherCategorys == null ? 0 : teacherCategorys.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // For a null category the base PagerAdapter title is used, which is null, so the tab shows
        // no text.
        if (teacherCategorys.get(position) == null)
            return super.getPageTitle(position);
        return teacherCategorys.get(position).getName();
    }
}
