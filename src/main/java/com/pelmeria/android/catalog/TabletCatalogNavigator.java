/*
 * Handles catalog navigation on tablets. Group 0 mostly goes through the base navigator. For other
 * groups, the navigator rebuilds the target's whole department chain as a list of catalog intents,
 * with an article detail intent added for articles, and pushes them into a new
 * SwipeNavigationController on the root controller, replacing any swipe controller already on top.
 * After a jump it tells the optional listener the name of the top department being shown.
 */
package com.pelmeria.android.catalog;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.SwipeNavigationController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.resources.Article;
import com.pelmeria.android.resources.Department;
import com.pelmeria.android.resources.ResourceAccess;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;

public class TabletCatalogNavigator extends CatalogNavigator {

	protected Activity _activity;
	protected TabletRootNavigationController _navigationController;
	/**
	 * Optional; when it is null, notifications are skipped.
	 */
	protected TopDepartmentChangedListener _departmentChangedListener;
	
	public interface TopDepartmentChangedListener {
		public void onTopDepartmentChanged(String topDepartmentName);
	}
	
	public TabletCatalogNavigator(Activity activity, TabletRootNavigationController navController) {
		super();
		_activity = activity;
		_navigationController = navController;
	}
	
	public void setTopDepartmentChangedListener(TopDepartmentChangedListener listener) {
		_departmentChangedListener = listener;
	}
	
	@Override
	public void navigateToArticle(ViewController source, int groupPosition,
			int childPosition, Article article) {
		// Group 0 uses the base behaviour unchanged.
		if(groupPosition == 0) {
			super.navigateToArticle(source, groupPosition, childPosition, article);
		} else {
			NavigationController navigationController = source.getNavigationController();
			// build a list of the previous activities, so that we can reproduce the selected department
			// selections.
			ArrayList<Intent> intents = buildDepartmentIntentList(article.getParentDepartmentId());
			// The deepest department gets the article's position as its activated entry, so the
			// article is marked in that list.
			if(intents.size() > 0) {
				Intent lastDeptIntent = intents.get(intents.size()-1);
				lastDeptIntent.putExtra("activatedId", childPosition);		
			}
			
			// The detail intent goes last, so it ends up on top of the department screens.
			Intent intent = new ComponentIntent(_activity, R.string.classArticleDetailViewController);
			intent.putExtra("article", article);
			intent.putExtra("articleId", childPosition);
			
			intents.add(intent);
			
			if(!intents.isEmpty()) {
				SwipeNavigationController vc = addSwipeNavigationController(navigationController);
				vc.addViewControllers(intents);
			}
			// The first intent is the second-level department, because the top level is dropped.
			// If the chain has only one level, the first intent is the article intent, which has
			// no department extra, so no notification is sent.
			notifyTopDepartmentChangedListener(getDepartment(intents.get(0)));
		}
	}

	@Override
	public void navigateToDepartment(ViewController source, int groupPosition,
			int childPosition, Department department, String header,
			String headerDetail, int catalogId, int headerStart) {
		if(groupPosition == 0) {
			
			// One controller on the stack means only the root is showing: a new swipe controller
			// is created directly, holding just this department.
			if(_navigationController.getViewControllers().size() == 1) {
				// adjust hierarchy level indicator text
				notifyTopDepartmentChangedListener(department);
				
				SwipeNavigationController vc = createSwipeNavigationController();
				_navigationController.addViewController(vc);
				
				Intent intent = new ComponentIntent(_activity, R.string.classCatalogViewController);			
				intent.putExtra("departmentId", childPosition);
				intent.putExtra("department", department);
				vc.addViewController(intent);

			} else {
				// Deeper stacks use the base behaviour with a catalog id of 0 and a fixed colour
				// resource.
				super.navigateToDepartment(source, groupPosition, childPosition, department, header, headerDetail, 
						0, R.color.green_start_dark);
			}
		} else {
			// Here childPosition is treated as the department id, and an empty chain changes
			// nothing.
			NavigationController navigationController = source.getNavigationController();
			// build a list of the previous activities, so that we can reproduce the selected department
			// selections.
			ArrayList<Intent> intents = buildDepartmentIntentList(childPosition);
			
			if(!intents.isEmpty()) {
				SwipeNavigationController vc = addSwipeNavigationController(navigationController);
				vc.addViewControllers(intents);
				notifyTopDepartmentChangedListener(getDepartment(intents.get(0)));
			}
		}
	}

	protected void notifyTopDepartmentChangedListener(Department department) {
		if(_departmentChangedListener != null && department != null) { 
			_departmentChangedListener.onTopDepartmentChanged(department.getName());
		}		
	}
	
	protected Department getDepartment(Intent intent) {
		return (Department) intent.getSerializableExtra("department");
	}
	
	/**
	 * Leaves the source controller first, then pops a swipe controller already on top, so the new
	 * one replaces it instead of stacking on it.
	 */
	protected SwipeNavigationController addSwipeNavigationController(NavigationController nc) {
		if(nc != null) {
			nc.leave();
		}
		ViewController currentViewController = _navigationController.getCurrentViewController();
		if(currentViewController != null && currentViewController instanceof SwipeNavigationController) {
			// remove the one that already exists so that the new controller gets inserted properly.
			_navigationController.back();				
		}
		
		SwipeNavigationController vc = createSwipeNavigationController();
		_navigationController.addViewController(vc);
		return vc;
	}
	
	/**
	 * Walks up from the given id, inserting each loaded department at the front, so the list runs
	 * top-down. It stops at a null parent id or a department that fails to load. For 42 under 7
	 * under 1, the chain is [1, 7, 42]; after dropping 1, the intents are for 7, with activatedId
	 * 42, and for 42.
	 */
	protected ArrayList<Intent> buildDepartmentIntentList(Integer childPosition) {
		ArrayList<Intent> intents = new ArrayList<Intent>();

		ResourceAccess resourceAccess = App.getResourceAccess();
		ArrayList<Pair<Integer, Department>> tmpDeptHier = new ArrayList<Pair<Integer, Department>>();
		Integer departmentId = childPosition;
		while(departmentId != null) {
			Department department = resourceAccess.loadDepartmentSynchronously(departmentId);
			if(department == null) {
				break;
			}
			tmpDeptHier.add(0, new Pair<Integer, Department>(departmentId, department));
			departmentId = department.getParentDepartmentId();
		}
		if(!tmpDeptHier.isEmpty()) {
			// The top level is replaced by the swipe controller, so it gets no intent of its own.
			tmpDeptHier.remove(0); // get rid of the top level since it's replaced by the swiper
		}
		
		if(!tmpDeptHier.isEmpty()) {
			// set up activity for each department in the expansion history
			ArrayList<Pair<Integer, Department>> deptHier = tmpDeptHier;
			int deptCount = deptHier.size();
			for(int i=0; i<deptCount; ++i) {
				Pair<Integer, Department> dept = deptHier.get(i);
				Integer deptId = dept.first;
				Department child = dept.second;
				Intent intent = new ComponentIntent(_activity, R.string.classCatalogViewController);			
				intent.putExtra("departmentId", deptId);
				intent.putExtra("department", child);
				// Each level except the last marks the next level's id as activated, so the
				// selected path is highlighted.
				if(i < deptCount-1) {
					int activatedDeptId = deptHier.get(i+1).first;
					intent.putExtra("activatedId", activatedDeptId);
				}
				intents.add(intent);
			}
		}
		return intents;
	}
	
	protected SwipeNavigationController createSwipeNavigationController() {
		SwipeNavigationController vc = new SwipeNavigationController(_activity);
		// Every swipe controller created here shows its swipe indicator.
		vc.setSwipeIndicatorEnabled(true);
		return vc;
	}
}
