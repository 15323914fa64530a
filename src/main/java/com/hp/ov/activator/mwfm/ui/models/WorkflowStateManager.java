/*
 * Keeps a workflow diagram's states as a list of unique names alongside matching WorkflowState
 * objects, plus the current selection, display flags and layout preferences. Null or empty names
 * are replaced by the UNDEFINED label wherever a name is added, looked up or removed. clear()
 * keeps clones of the old states so configureStateFromExisted() can give rebuilt states their
 * earlier circle position, colour and radius. States read from a file do the same job through
 * addWfsFromFile and configureStateFromFile. sortWfStates reorders states by a depth-first walk of
 * their pointing-to links and assigns grid locations along the way.
 */
package com.hp.ov.activator.mwfm.ui.models;

import com.hp.ov.activator.designerNLS.MsgHandler;

import java.awt.Point;
import java.util.Vector;

public class WorkflowStateManager {

	/**
	 * Names of the states in wfStates; add and remove change both vectors together, and existence
	 * checks use only this list.
	 */
	public Vector<String> states;
	public Vector<WorkflowState> wfStates;
	/**
	 * Null until addWfsFromFile first receives a state.
	 */
	public Vector<WorkflowState> wfStatesFromFile;

	private Vector<WorkflowState> selectedStates;
	/**
	 * Clones taken by clear(); configureStateFromExisted() reads them and then empties them.
	 */
	private Vector<WorkflowState> oStates;

	private int 	CurrentDrawingMode;

	/* flag of forcing to recompute state points */
	private boolean forceCompute = false;

	private boolean hasComputed = false;

	/* flag identifying if there has record states in file */
	private boolean hasRecorded = false;

	/* flag of identifying if have added new state */
	private boolean modelChanged = false;

	private boolean withLegend = true;
	private boolean withName = true;
	private boolean withInitialTag = true;
	private boolean withTerminationTag = true;

	private int arrangeStyle;
	private int alignStyle;


	/**
	 * Label used in place of any null or empty state name.
	 */
	public static String UNDEFIED_STATE = MsgHandler.getString("627", "UNDEFINED");


	public WorkflowStateManager () {
		this.states = new Vector<String>();
		this.wfStates =  new Vector<WorkflowState>();
	}


	/**
	 * Does nothing when no names exist; the snapshot must be taken before wfStates is emptied, or
	 * it would hold no states.
	 */
	public void clear() {
		if (states.size() !=	0) {
			states.clear();
			keepWfStates();
			wfStates.clear();
		}
	}


	private void keepWfStates() {
		if (wfStates != null) {
			oStates = new Vector<WorkflowState>();
			for (WorkflowState ws : wfStates) {
				oStates.add(ws.clone());
			}
		}
	}


	/**
	 * A duplicate name returns the existing object, so each name maps to one state.
	 */
	public WorkflowState addWorkflowState(String stateName) {

		if (stateName == null || stateName.equals("")) {
			stateName = UNDEFIED_STATE;
		}

		if (existedState(stateName)) {
			return getWorkflowState(stateName);
		}

		states.add(stateName);
		WorkflowState item = new WorkflowState(stateName);
		wfStates.add(item);
		return item;
	}


	/**
	 * Leaves everything unchanged when oldName is unknown or newName is already taken, so renaming
	 * never creates a duplicate.
	 */
	public void updateStateName(String newName, String oldName) {
		if (!existedState(oldName)) {
			return;
		}

		if (oldName == null || oldName.equals("")) {
			oldName = UNDEFIED_STATE;
		}

		if (newName == null || newName.equals("")) {
			newName = UNDEFIED_STATE;
		}
		if (existedState(newName)) {
			return;
		}

		WorkflowState ws = getWorkflowState(oldName);
		if (ws != null) {
			ws.setName(newName);

			states.remove(oldName);
			if (!states.contains(newName)) {
				states.add(newName);
			}
		}
	}


	public boolean existedState(String stateName) {
		if (stateName == null || stateName.equals("")) {
			stateName = UNDEFIED_STATE;
		}

		if (!states.contains(stateName)) {
			return false;
		}

		return true;
	}


	public WorkflowState getWorkflowState(String stateName) {
		if (!existedState(stateName)) {
			return null;
		}

		for (WorkflowState ws : wfStates) {
			if (ws.getName().equals(stateName)) {
				return ws;
			}
		}

		return null;
	}


	public Vector<WorkflowState> getWorkflowStates() {
		return wfStates;
	}


	public Vector<WorkflowState> getRecordedWorkflowStates() {
		return this.wfStatesFromFile;
	}


	public void removeWorkflowState(String stateName) {
		if (stateName == null || stateName.equals("")) {
			stateName = UNDEFIED_STATE;
		}
		if (!existedState(stateName)) {
			return;
		}

		wfStates.remove(getWorkflowState(stateName));
		states.remove(stateName);
	}


	/**
	 * Every state whose name matches is marked initial and all others are unmarked; with no match,
	 * no state stays initial.
	 */
	public void setInitialState(String stateName) {
		if (stateName == null || stateName.equals("")) {
			stateName = UNDEFIED_STATE;
		}

		for (WorkflowState ws : wfStates) {
			if (ws.getName().equals(stateName)) {
				ws.setInital(true);
			}
			else {
				ws.setInital(false);
			}
		}
	}


	public int getStateNumber() {
		return states.size();
	}


	/**
	 * Selection is created lazily and kept in insertion order, so getSelectedWorkflowState returns
	 * the most recently added one.
	 */
	public void	 addSeletedWorkflowState(WorkflowState ws) {
		if (selectedStates == null) {
			selectedStates = new Vector<WorkflowState>();
		}

		if (!selectedStates.contains(ws)) {
			selectedStates.add(ws);
			ws.setSelected(true);
		}
	}


	public WorkflowState getSelectedWorkflowState() {
		if (selectedStates != null && !selectedStates.isEmpty()) {
			return selectedStates.lastElement();
		}

		return null;
	}


	/**
	 * Null until a state has been selected.
	 */
	public Vector<WorkflowState> getSeletedWorkflowStates() {
		return selectedStates;
	}


	public void removeSeletedWorkflowState(WorkflowState ws) {
		if (selectedStates != null && selectedStates.contains(ws)) {
			ws.setSelected(false);
			selectedStates.remove(ws);
		}
	}


	public void clearAllSeletedWorkflowState() {
		if (selectedStates != null) {
			for (WorkflowState ws : selectedStates) {
				ws.setSelected(false);
			}
			selectedStates.clear();
		}
	}


	public void setWithLegend(boolean withLegend) {
		this.withLegend = withLegend;
	}


	public boolean isWithLegend() {
		return this.withLegend;
	}


	public void setCurrentDrawingMode(int currentDrawingMode) {
		this.CurrentDrawingMode = currentDrawingMode;
	}


	public int getCurrentDrawingMode() {
		return this.CurrentDrawingMode;
	}


	public boolean forceCompute() {
		return this.forceCompute;
	}


	public void setForceCompute(boolean forceCompute) {
		this.forceCompute = forceCompute;
	}


	public boolean hasRecorded() {
		return this.hasRecorded;
	}


	public void setRecorded(boolean recorded) {
		this.hasRecorded = recorded;
	}


	public boolean hasComputed() {
		return this.hasComputed;
	}


	public void setComputed(boolean computed) {
		this.hasComputed = computed;
	}


	/* set/get flags of displaying different tags on states */
	public void setWithNameTag(boolean withTag) {
		this.withName = withTag;
	}


	public boolean isWithName() {
		return this.withName;
	}


	public void setWithInitialTag(boolean withTag) {
		this.withInitialTag = withTag;
	}


	public boolean isWithInitialTag() {
		return this.withInitialTag;
	}


	public void setWithTerminationTag(boolean withTag) {
		this.withTerminationTag = withTag;
	}


	public boolean isWithTerminationTag() {
		return this.withTerminationTag;
	}


	public void addWfsFromFile(WorkflowState wfs) {
		if (wfs == null) {
			return;
		}

		if (wfStatesFromFile == null) {
			wfStatesFromFile = new Vector<WorkflowState>();
		}

		if (!wfStatesFromFile.contains(wfs)) {
			wfStatesFromFile.add(wfs);
		}
	}


	/**
	 * Returns false without touching any state when there are no current states.
	 */
	public boolean configureStateFromFile() {
		if (wfStates.size() == 0) {
			return false;
		}

		return configureStateFromExisted(this.wfStatesFromFile);
	}


	/**
	 * Emptying the snapshot after use means a second call finds no recorded states and gives every
	 * state default placement.
	 */
	public boolean configureStateFromExisted() {
		boolean rebuild = configureStateFromExisted(oStates);
		if (oStates != null) {
			oStates.clear();
		}

		return rebuild;
	}


	/**
	 * Returns true when at least one state received default geometry, so the caller knows the
	 * layout was rebuilt.
	 */
	private boolean configureStateFromExisted(Vector<WorkflowState> mWfStates) {

		boolean rebuild = false;

		boolean hasExistedWfs = true;
		WorkflowState oState = null;
		int seq = 0;

		if (mWfStates == null || mWfStates.size() == 0) {
			hasExistedWfs = false;
		}

		// Corner of the recorded states' bounding area, used as the origin for newly placed
		// circles.
		Point p = getExitedLeftDown(mWfStates);
		for (WorkflowState ws : wfStates) {
			if (hasExistedWfs) {
				oState = getRecordState(mWfStates, ws.getName());
			}
			if (oState != null) {
				ws.setCirclePoint(oState.getCirclePoint());
				ws.setColor(oState.getColor());
				ws.setRadius(oState.getRadius());
			}
			else {
				// seq counts only defaulted states, so the first takes slot 0 and the next slot 1,
				// both relative to p.
				ws.setCirclePoint(StateLocationManager.getAddedCirclePoint(seq++, p));
				ws.setColor(StateLocationManager.defaultColor);
				ws.setRadius(StateLocationManager.defaultRadius);
				rebuild = true;
			}
		}

		return rebuild;
	}


	/**
	 * Finds the leftmost circle edge (x minus radius) and lowest edge (y plus radius); circles at
	 * (50,40) r10 and (20,100) r15 give (5,115). Null or empty input gives (0,0).
	 */
	private Point getExitedLeftDown(Vector<WorkflowState> mWfStates) {
		int x = 0;
		int y = 0;

		boolean firstTime = true;

		if (mWfStates != null) {
			for (WorkflowState ws : mWfStates) {
				int ox = ws.getCirclePoint().x - ws.getRadius();
				int oy = ws.getCirclePoint().y + ws.getRadius();

				// firstTime lets the first circle set x even when it is above 0, since x starts at
				// 0.
				if (firstTime || ox < x) {
					x = ox;
				}

				if (oy > y) {
					y = oy;
				}

				if (firstTime) {
					firstTime = false;
				}
			}
		}

		// A circle crossing the left border would give a negative x, so it is clamped to 0.
		if (x < 0) {
			x = 0;
		}

		return new Point(x, y);
	}


	private WorkflowState getRecordState(Vector<WorkflowState> mWfs, String name) {
		if (mWfs != null) {
			for (WorkflowState ws : mWfs) {
				if (ws.getName().equals(name)) {
					return ws;
				}
			}
		}

		return null;
	}


	public void setModelChanged(boolean changed) {
		this.modelChanged = changed;
	}


	public boolean isModelChanged() {
		return this.modelChanged;
	}


	public void	 setArrangeStyle(int style) {
		this.arrangeStyle = style;
	}


	public int getArrangeStyle() {
		return this.arrangeStyle;
	}


	public void	 setAlignStyle(int style) {
		this.alignStyle = style;
	}


	public int getAlignStyle() {
		return this.alignStyle;
	}


	/* sort the workflow states in location order */
	public void sortWfStates() {
		sortWfStates(wfStates);
	}

	private Vector<WorkflowState> checkedVec;
	/**
	 * States already entered by checkupState; skipping them stops the walk from looping on cycles
	 * of pointing-to links.
	 */
	private Vector<WorkflowState> checkingVec;
	private void sortWfStates(Vector<WorkflowState> mWfs) {

		if (mWfs != null) {
			Vector<WorkflowState> locatedWfs = new Vector<WorkflowState>();
			int max = mWfs.size();
			checkedVec = new Vector<WorkflowState>();
			checkingVec = new Vector<WorkflowState>();

			int x = 0;
			int y = 0;
			// The walk starts at the first initial state only, at (0,0).
			for (WorkflowState ws : mWfs) {
				if (ws.isInital()) {
					checkupState(locatedWfs, ws, x, y, max);
					break;
				}
			}

			// States the first walk did not reach each start a further walk with x 0 and y one
			// past the largest column value used so far; the loop stops once every state is
			// located.
			if (locatedWfs.size() < mWfs.size()) {
				for (WorkflowState ws : mWfs) {
					checkupState(locatedWfs, ws, 0, getLargeY(locatedWfs) + 1, max);
					if (locatedWfs.size() >= max) {
						break;
					}
				}
			}

			// The vector keeps the same states, now in the order they were located.
			mWfs.clear();
			for (WorkflowState ws : locatedWfs) {
				mWfs.add(ws);
			}
		}
	}


	/**
	 * The state is marked as entered before its targets are visited, so a link back to it is
	 * ignored; its location is set only the first time it is met.
	 */
	private void checkupState(Vector<WorkflowState> locatedWfs, WorkflowState ws, int x, int y, int max) {
		if (!checkingVec.contains(ws)) {
			checkingVec.add(ws);
		}

		if (!locatedWfs.contains(ws)) {
			ws.setLocationPoint(x, y);
			locatedWfs.add(ws);
		}

		// Once every state is located there is nothing left to place, so recursion stops.
		if (locatedWfs.size() < max) {
			addPointingStates(locatedWfs, ws, max);
		}

		if (!checkedVec.contains(ws)) {
			checkedVec.add(ws);
		}
	}


	private void addPointingStates(Vector<WorkflowState> locatedWfs, WorkflowState ws, int max) {
		if (ws.getPointingToStates() != null) {
			// Targets get x one past the parent's getRowL and successive y values from its
			// getColumnL, one per unvisited target.
			int x = ws.getRowL() + 1;
			int y = ws.getColumnL();

			for (WorkflowState pws : ws.getPointingToStates()) {
				if (!checkingVec.contains(pws)) {
					checkupState(locatedWfs, pws, x, y++, max);
				}
			}
		}
	}


	// for sorting workflow states in rows and columns
	public int getLargeY() {
		return getLargeY(wfStates);
	}


	// for sorting workflow states in rows and columns
	public int getLargeX() {
		return getLargeX(wfStates);
	}


	/**
	 * Largest getRowL value, or 0 for a null or empty vector.
	 */
	private int getLargeX(Vector<WorkflowState> mWfStates) {
		int x = 0;
		if (mWfStates != null) {
			for (WorkflowState ws : mWfStates) {
				x = Math.max(x, ws.getRowL());
			}
		}

		return x;
	}


	/**
	 * Largest getColumnL value, or 0 for a null or empty vector; sortWfStates uses it to start
	 * each new walk below the states already placed.
	 */
	public int getLargeY(Vector<WorkflowState> mWfStates) {
		int y = 0;
		if (mWfStates != null) {
			for (WorkflowState ws : mWfStates) {
				y = Math.max(y, ws.getColumnL());
			}
		}

		return y;
	}
}
