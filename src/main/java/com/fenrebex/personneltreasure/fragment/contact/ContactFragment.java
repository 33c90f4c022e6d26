/*
 * Builds a tree of departments and their employees on top of the base tree view. loadTreeData
 * starts at the root with no department; loadChildren then picks an endpoint by scopeType:
 * "Department" queries organization children through ApiClient with a DepartmentTreeCallback, and
 * any other value queries the address book through sendRequest with a DepartmentFetchCallback.
 * Both callbacks parse the response off the main thread and pass the department to expandNode,
 * which fills the node only while it has no children. Tapping a department node that was not built
 * expanded records it in departmentNodes and loads its children. The host activity must implement
 * DepartmentSingleSection.DepartmentSelectListener, which onAttach enforces.
 */
package com.fenrebex.personneltreasure.fragment.contact;

import android.app.Activity;

import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.bean.DepartmentEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.customizable.section.ContactGridSection;
import com.fenrebex.personneltreasure.customizable.section.DepartmentSection;
import com.fenrebex.personneltreasure.customizable.section.DepartmentSingleSection;
import com.fenrebex.personneltreasure.customizable.tree.model.TreeNode;
import com.fenrebex.personneltreasure.fragment.base.BaseTreeViewFragment;
import com.fenrebex.personneltreasure.http.ApiClient;
import com.fenrebex.personneltreasure.json.parser.EmptyParser;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.CheckUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContactFragment extends BaseTreeViewFragment {
	
	/**
	 * Taken from the activity in onAttach and given to every DepartmentSection, so nodes built
	 * before attach receive null.
	 */
	private DepartmentSingleSection.DepartmentSelectListener departmentListener = null;
	private String scopeType;
	private String queryType;
	/**
	 * Maps a department id to its tree node; it is created lazily by putDepartmentNode.
	 */
	private Map<String, TreeNode> departmentNodes;
	
	public ContactFragment setScopeType(String scopeType) {
		this.scopeType = scopeType;
		return this;
	}
	
	public ContactFragment setQueryType(String type) {
		this.queryType = type;
		return this;
	}
	
	/**
	 * Walks the tree depth-first from the root and gives the list to every node whose view holder
	 * is a DepartmentSection.
	 */
	public void setDepartments(List<DepartmentEntity> departments) {
		this.setDataRecursively(this.rootNode, departments);
	}
	
	private void setDataRecursively(TreeNode node, List<DepartmentEntity> departments) {
		if(node == null || departments == null) {
			return;
		}
		
		if(node.getViewHolder() instanceof DepartmentSection) {
			((DepartmentSection) node.getViewHolder()).setDepartments(departments);
		}
		// Only nodes that are not leaves are descended into.
		if(!this.isTrue(node.isLeaf())) {
			for(TreeNode child : node.getChildren()) {
				this.setDataRecursively(child, departments);
			}
		}
		
	}
	
	@Override
	protected void loadTreeData() {
		// A null department gives a null id, which requests the top level.
		this.loadChildren(null, this.rootNode);
	}
	
	/**
	 * All of a department's employees go into one grid child node; none is added when the list is
	 * empty.
	 */
	protected void addEmployeeNode(DepartmentEntity entity, TreeNode node) {
		//add employee node
		if(entity == null || node == null) {
			return;
		}
		
		if(this.isListEmpty(entity.getEmployees())) {
			return;
		}
		
		ContactGridSection.ContactGridData data = new ContactGridSection.ContactGridData(entity
				.getEmployees());
		TreeNode employeeNode = new TreeNode(data);
		ContactGridSection section = new ContactGridSection(getActivity(), queryType);
		employeeNode.setViewHolder(section);
		this.addChildNode(node, employeeNode);
	}
	
	/**
	 * With expand true the node is filled with its employees and sub-departments and opened at
	 * once. Sub-departments are added with expand false, so only one level is built up front and
	 * deeper levels load when tapped.
	 */
	protected void addDepartmentNode(DepartmentEntity department, TreeNode node,
			final boolean expand) {
		if(department == null || node == null) {
			return;
		}
		
		TreeNode departmentNode = this.createNode(department);
		if(departmentNode == null) {
			return;
		}
		
		departmentNode.setClickListener(new TreeNode.TreeNodeClickListener() {
			@Override
			public void onClick(TreeNode clickedNode, Object values) {
				if(!(values instanceof DepartmentSection.DepartmentData)) {
					return;
				}
				
				// Nodes built expanded already have their children, so tapping them loads nothing.
				if(expand) {
					return;
				}
				
				DepartmentEntity clickedDepartment = ((DepartmentSection.DepartmentData) values)
						.getEntity();
				if(clickedDepartment == null) {
					return;
				}
				
				// The node is recorded before the asynchronous load; once the response has filled
				// it, expandNode skips it, so repeated taps do not duplicate children.
				putDepartmentNode(clickedNode, clickedDepartment);
				loadChildren(clickedDepartment, clickedNode);
			}
		});
		
		this.addChildNode(node, departmentNode);
		
		if(expand) {
			this.addEmployeeNode(department, departmentNode);
			this.addSubDepartmentNodes(department, departmentNode);
			
			departmentNode.getViewHolder().getTreeView().expandNode(departmentNode);
		}
		
	}
	
	protected void putDepartmentNode(TreeNode departmentNode, DepartmentEntity department) {
		// The map is replaced when null or empty; replacing an empty map loses no entries.
		if(this.isMapEmpty(departmentNodes)) {
			departmentNodes = new ConcurrentHashMap<>();
		}
		
		if(departmentNode == null || department == null) {
			return;
		}
		
		this.departmentNodes.put(department.getDepartmentId(), departmentNode);
	}
	
	protected void addSubDepartmentNodes(DepartmentEntity department, TreeNode node) {
		//add sub department nodes
		if(department == null || node == null) {
			return;
		}
		
		if(this.isListEmpty(department.getSubDepartments())) {
			return;
		}
		
		for(DepartmentEntity subDepartment : department.getSubDepartments()) {
			this.addDepartmentNode(subDepartment, node, false);
		}
		
	}
	
	protected TreeNode createNode(DepartmentEntity department) {
		if(department == null) {
			return null;
		}
		
		DepartmentSection.DepartmentData data = new DepartmentSection.DepartmentData(department);
		TreeNode node = new TreeNode(data);
		node
				.setViewHolder(new DepartmentSection(getActivity(), scopeType, departmentListener));
		
		return node;
	}
	
	protected ApiRequest buildChildrenRequest(String id) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("id", id);
		params.put("queryType", queryType);
		// Sends the id, null for the top level, together with queryType.
		ApiRequest request = new ApiRequest(apiBaseUrl + "roster/api/app/addressBook/getAddressBook/scopeType", context, params, new EmptyParser());
		return request;
	}
	
	public void loadChildren(DepartmentEntity entity, final TreeNode node) {
		// The "Department" scope skips the work-report check below and uses the organization
		// endpoint.
		if ("Department".equals(this.scopeType)) {
			this.loadOrganizationChildren(entity, node);
			return;
		}

		String id = null;
		// work reports only load the top level
		if("workReport".equals(this.queryType) && node !=
				rootNode) {
			return;
		}
		if(entity != null) {
			id = entity.getDepartmentId();
		}
		
		ApiRequest request = this.buildChildrenRequest(id);
		super.sendRequest(request, false, new DepartmentFetchCallback(this, node));
	}

	public void loadOrganizationChildren(DepartmentEntity entity, TreeNode node) {
		String id = null;
		if (entity != null) {
			id = entity.getDepartmentId();
		}

		final HashMap<String, Object> params = new HashMap<>();
		// departmentId is sent only when there is one, so the top-level call has no query
		// parameters.
		if (CheckUtils.isNotEmpty(id)){
			params.put("departmentId", id);
		}
		// organization data is served through the web gateway
		String baseUrl = AppPreferences.getInstance().getBaseUrl();
		// A base URL ending in /gateway/ becomes one ending in /web/gateway/; a base URL without
		// /gateway/ is used unchanged.
		String finalUrl = baseUrl.replace("/gateway/", "/web/gateway/");
		String url = finalUrl + "organization/aggregate/v1/organizations/children";

		ApiClient.getInstance().getWithQuery(url, params, new DepartmentTreeCallback(this, node));
	}

	/**
	 * Does nothing if the node already has children, so a repeated response cannot add them twice.
	 * While the tree is empty, the department itself is added under the node as an expanded node;
	 * otherwise its employees and sub-departments go straight under the node.
	 */
	protected void expandNode(DepartmentEntity entity, TreeNode node) {
		if(node != null && this.isListEmpty(node.getChildren())) {
			if(this.isNodeEmpty()) {
				this.addDepartmentNode(entity, node, true);
			} else {
				this.addEmployeeNode(entity, node);
				this.addSubDepartmentNodes(entity, node);
			}
		}
	}
	
	/**
	 * Lets the fetch callbacks of this package report a failed request.
	 */
	void notifyFetchError(ErrorEntity error) {
		notifyError(this, error);
	}

	/**
	 * True when there is no root or the root has no children yet, which is the state before the
	 * first response arrives.
	 */
	protected boolean isNodeEmpty() {
		return rootNode == null || rootNode.getChildren().size() == 0;
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// A failed cast is thrown again with a message naming the interface the activity must
			// implement.
			this.departmentListener = (DepartmentSingleSection.DepartmentSelectListener) activity;
		} catch (ClassCastException exception) {
			throw new ClassCastException(activity.toString() + " must implement " +
					"DepartmentSingleSection.DepartmentSelectListener");
		}
	}
}
