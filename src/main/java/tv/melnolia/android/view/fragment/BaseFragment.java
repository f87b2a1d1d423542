/*
 * Gives each fragment a list of presenters, built once on the first attach by the subclass's
 * onCreatePresenters, and forwards resume, pause and destroy to every one of them. After the
 * activity is created, each presenter's parent is set to the host BaseActivity's presenter or, in
 * a nested fragment, to the parent BaseFragment's first presenter; detach clears those parents.
 */
package tv.melnolia.android.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import tv.melnolia.android.presenter.AbstractPresenter;
import tv.melnolia.android.view.activity.BaseActivity;

public abstract  class BaseFragment extends android.support.v4.app.Fragment {

    /**
     * Null until onAttach; the lifecycle loops rely on attach having run first.
     */
    private List<AbstractPresenter> presenterList = null;

    public abstract void onCreatePresenters(List<AbstractPresenter> list);

    @Override
    public void onResume() {
        super.onResume();

        for (AbstractPresenter presenter : presenterList){
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        for (AbstractPresenter presenter : presenterList){
            presenter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        for (AbstractPresenter presenter : presenterList){
            presenter.onDestroy();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Only the first attach builds the list, so a re-attached fragment keeps its existing
        // presenters.
        if(presenterList == null) {
            presenterList = new ArrayList<>();
            onCreatePresenters(presenterList);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Fragment parentFragment = getParentFragment();
        // If the parent fragment is not a BaseFragment, the presenters' parents stay unset.
        if(parentFragment == null){
            for(AbstractPresenter presenter : presenterList) {
                if(getActivity() instanceof BaseActivity)
                    presenter.setParent(((BaseActivity) getActivity()).getPresenter());
            }
        }else if(parentFragment instanceof BaseFragment){
            BaseFragment baseFragment = (BaseFragment) parentFragment;

            for(AbstractPresenter presenter : presenterList) {
                presenter.setParent(baseFragment.getPresenter());
            }
        }
    }

    /**
     * The first presenter stands for this fragment as the parent of child fragments' presenters;
     * it is null when none were added.
     */
    private AbstractPresenter getPresenter(){
        return presenterList != null && presenterList.size() > 0 ? presenterList.get(0) : null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(presenterList != null)
        for(AbstractPresenter presenter : presenterList) {
            presenter.setParent(null);
        }
    }

    /**
     * Return true to consume a Back press; DetailActivity then stops asking other fragments.
     */
    public boolean onBackPressed() {
        return false;
    }
}
