/*
 * Serves five roles chosen by `type`, with `owner` and `payload` holding whatever that role needs.
 * Types 0 and 4 coalesce settle requests: `postUpdate` records the target state in `level` and
 * posts `payload` on the sheet view's next animation frame, at most once while `flag` is set. Type
 * 1 is a builder whose `build` yields a type 2 instance. Type 3 acts as a `Resolver`:
 * `obtainCache` returns a table of odd multiples of the point in `payload` on the curve in
 * `owner`, reusing the given table when it is already wide enough.
 */
package app.sheetdrag;

import app.tasks.ExecuteCall;

import android.view.View;

import app.dispatch.TaskRunnable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import app.telemetry.TelemetryEvent;

import java.lang.ref.Reference;

import app.curve.CurveParameters;
import app.curve.EllipticCurveDomain;
import app.curve.PrecomputedTable;
import app.curve.Request;
import app.curve.Resolver;
import app.curve.StateCheck;

public final class BehaviorHelper implements Resolver {
	// 0: side sheet settle, 1: call builder, 2: built call, 3: point precomputation, 4: bottom sheet settle
	public final int type;
	/**
	 * Settle types: true while a runnable is posted. Type 3: negated points are built as well.
	 * Type 2: true only when events were supplied.
	 */
	public boolean flag;
	/**
	 * Target sheet state for the settle types; requested window width for type 3.
	 */
	public int level;
	public Object payload;
	public Object owner;

	public BehaviorHelper() {
		this.type = 1;
	}

	public BehaviorHelper build() {
		// The builder needs a non-null `payload`; `owner` is handed on as the event array.
		if (((ExecuteCall) this.payload) != null) {
			return new BehaviorHelper(this, (TelemetryEvent[]) this.owner, this.flag, this.level);
		}
		throw new IllegalArgumentException("execute parameter required");
	}

	public void postUpdate(int i) {
		// Only types 0 and 4 may call this, because every other type reaches the default branch
		// and casts `owner` to `BottomSheetBehavior`.
		switch (this.type) {
			case 0:
				SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.owner;
				Reference reference = sideSheetBehavior.p;
				// Does nothing while the sheet view is unset or has been collected.
				if (reference != null && reference.get() != null) {
					// `level` is updated even when a runnable is already pending, so the pending
					// run sees the latest target; `flag` only stops a second post.
					this.level = i;
					if (!this.flag) {
						((View) sideSheetBehavior.p.get()).postOnAnimation((TaskRunnable) this.payload);
						this.flag = true;
						return;
					}
					return;
				}
				return;
			default:
				BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) this.owner;
				Reference reference2 = bottomSheetBehavior.U;
				if (reference2 != null && reference2.get() != null) {
					this.level = i;
					if (!this.flag) {
						((View) bottomSheetBehavior.U.get()).postOnAnimation((app.dispatch.UiThreadJob) this.payload);
						this.flag = true;
						return;
					}
					return;
				}
				return;
		}
	}

	@Override
	public Request obtainCache(Request request) {
		CurveParameters zCoord = null;
		PrecomputedTable table = null;
		if (request instanceof PrecomputedTable) {
			table = (PrecomputedTable) request;
		}
		// The width is clamped to 2..16 and the table needs 2^(width-2) entries. For example,
		// level 5 gives 8 entries (P, 3P … 15P), and level 1 gives one entry.
		int radix = Math.max(2, Math.min(16, this.level));
		int length = 1 << (radix - 2);
		// The given table is reused only when its width and point count suffice, and also its
		// negated count when `flag` is set.
		if (table != null && table.width >= Math.max(table.minWidth, radix) && (table.points != null && table.points.length >= length)) {
			boolean missingNegated;
			if (this.flag) {
				missingNegated = table.negatedPoints == null || table.negatedPoints.length < length;
			} else {
				missingNegated = false;
			}
			if (!missingNegated) {
				// The countdown falls by one on every reuse or rebuild but never below zero, and a
				// rebuilt table carries it over.
				if (table.countdown > 0) {
					table.countdown--;
				}
				return table;
			}
		}
		PrecomputedTable result = new PrecomputedTable();
		StateCheck[] points;
		StateCheck[] negated;
		StateCheck twice;
		if (table != null) {
			if (table.countdown > 0) {
				table.countdown--;
			}
			result.countdown = table.countdown;
			result.minWidth = table.minWidth;
			points = table.points;
			negated = table.negatedPoints;
			twice = table.twicePoint;
		} else {
			twice = null;
			points = null;
			negated = null;
		}
		// The table's own minimum width can raise the width: minWidth 6 with level 4 gives width 6
		// and 16 entries.
		int min = Math.min(16, Math.max(result.minWidth, radix));
		int length2 = 1 << (min - 2);
		int i2 = 0;
		int length3;
		if (points == null) {
			points = CurveParameters.EMPTY_POINTS;
			length3 = 0;
		} else {
			length3 = points.length;
		}
		// Existing entries are copied and only the missing tail is computed.
		if (length3 < length2) {
			StateCheck[] expanded = new StateCheck[length2];
			System.arraycopy(points, 0, expanded, 0, points.length);
			if (length2 == 1) {
				expanded[0] = ((StateCheck) this.payload).normalize();
			} else {
				int i4;
				if (length3 == 0) {
					// Entry i holds (2i+1)·P. A fresh table starts at P, and an extended one
					// continues from its last entry.
					expanded[0] = (StateCheck) this.payload;
					i4 = 1;
				} else {
					i4 = length3;
				}
				if (length2 == 2) {
					expanded[1] = ((StateCheck) this.payload).threeTimes();
				} else {
					StateCheck last = expanded[i4 - 1];
					StateCheck step;
					if (twice == null) {
						twice = expanded[0].twice();
						EllipticCurveDomain curve = (EllipticCurveDomain) this.owner;
						// On a prime field of at least 64 bits in coordinate systems 2–4, the step
						// becomes an affine point built from 2P's raw coordinates. The running
						// point is scaled by z² and z³ to match, and z is handed to
						// `normalizeAll`.
						if (!twice.isInfinity() && CurveParameters.isPrimeField(curve.field) && curve.getFieldSize() >= 64) {
							int coordinateSystem = curve.coordinateSystem;
							if (coordinateSystem == 2 || coordinateSystem == 3 || coordinateSystem == 4) {
								// continue in affine form, scaling the existing point by z
								zCoord = twice.getZCoord();
								step = curve.createPoint(twice.x.toBigInteger(), twice.getYCoord().toBigInteger());
								CurveParameters zSquared = zCoord.square();
								CurveParameters zCubed = zSquared.multiply(zCoord);
								last = last.scaleX(zSquared).scaleY(zCubed);
								if (length3 == 0) {
									expanded[0] = last;
								}
							} else {
								step = twice;
							}
						} else {
							step = twice;
						}
					} else {
						step = twice;
					}
					// Each entry adds 2P to the previous one: with 4 entries this gives P, 3P, 5P,
					// 7P.
					for (; i4 < length2; i4++) {
						last = last.add(step);
						expanded[i4] = last;
					}
				}
				((EllipticCurveDomain) this.owner).normalizeAll(expanded, length3, length2 - length3, zCoord);
			}
			points = expanded;
		}
		if (this.flag) {
			if (negated == null) {
				negated = new StateCheck[length2];
			} else {
				i2 = negated.length;
				if (i2 < length2) {
					StateCheck[] grown = new StateCheck[length2];
					System.arraycopy(negated, 0, grown, 0, negated.length);
					negated = grown;
				}
			}
			// Negations are filled only from the old negated length up to the new length.
			for (; i2 < length2; i2++) {
				negated[i2] = points[i2].negate();
			}
		}
		result.points = points;
		result.negatedPoints = negated;
		result.twicePoint = twice;
		result.width = min;
		return result;
	}

	public BehaviorHelper(int level, StateCheck point, EllipticCurveDomain curve) {
		this.type = 3;
		this.level = level;
		// Type 3 always builds negated points as well.
		this.flag = true;
		this.payload = point;
		this.owner = curve;
	}

	public BehaviorHelper(BehaviorHelper builder, TelemetryEvent[] events, boolean z, int level) {
		this.type = 2;
		this.owner = builder;
		this.payload = events;
		this.flag = events != null && z;
		this.level = level;
	}

	public BehaviorHelper(BottomSheetBehavior bottomSheetBehavior) {
		this.type = 4;
		this.owner = bottomSheetBehavior;
		this.payload = new app.dispatch.UiThreadJob(29, this);
	}

	public BehaviorHelper(SideSheetBehavior sideSheetBehavior) {
		this.type = 0;
		this.owner = sideSheetBehavior;
		this.payload = new TaskRunnable(4, this);
	}
}
