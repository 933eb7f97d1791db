/*
 * Drives a Player2 view every frame. render freezes the view once input stops being accepted.
 * Otherwise it ends the run when the target reaches state 3, and in tracking mode it moves the
 * pointer one tracker step toward the target until the pointer box overlaps the target's box.
 * update either refreshes the actors near the target once, when the static flag is set, or updates
 * the target itself. setTarget aims the tracker and clears the view's pending type according to
 * the new actor.
 */
package unnamed;

/**
 * Forwards input to a Player2 (the unit it moves) and, in tracking mode, moves the pointer along a PathTracker until
 * it reaches the current Player2's box.
 */
public final class InputController implements InputListener, Drawable {
    private Player2 view;
    private boolean done;
    private boolean accepting = true;
    private boolean updating = true;
    public byte state;
    public boolean tracking;
    private PathTracker tracker;
    private Actor target;
    /**
     * Static, so it is shared by every controller. The first update to see it clears it.
     */
    public static boolean pendingFlush = false;

    public final void stopUpdating(boolean flag) {
        this.updating = false;
    }

    public final void onKey(int key) {
        // setTarget calls this with -1 to put the view in state 0. Every other key value gives
        // state 4.
        if (key == -1) {
            this.view.setState((byte)0);
        } else {
            this.view.setState((byte)4);
        }

    }

    public final void setView(Player2 view) {
        this.view = view;
        this.view.attach(this);
    }

    public final void onPointerPressed(int x, int y) {
        // While tracking, presses are ignored and drags move the pointer instead.
        if (!this.tracking) {
            this.view.setPointer(x, y);
        }
    }

    public final void setTracking(boolean tracking) {
        this.tracking = tracking;
        // Each call with true builds a fresh PathTracker, dropping any earlier progress.
        // getTracker returns null until the first such call.
        if (tracking) {
            this.tracker = new PathTracker();
        }

    }

    public final void render(Graphics2 g) {
        // Not accepting means the view is frozen and also not painted this frame.
        if (!this.accepting) {
            this.view.setFrozen(true);
        } else {
            // finish turns accepting off, so from the next frame this method only freezes the
            // view.
            if (this.target instanceof Player2 && this.target != null && ((Player2)this.target).state() == 3) {
                this.finish();
            }

            if (this.tracking) {
                this.view.setPointer(this.tracker.getX(), this.tracker.getY());
                this.tracker.step();
                // The probe is a 30 by 8 box that starts 4 pixels left of and above the pointer.
                // Tracking needs the target to be a Player2, because it is cast here.
                if (ScreenUtil.overlaps(this.view.getPointerX() - 4, this.view.getPointerY() - 4, 30, 8, ((Player2)this.target).boxX(), ((Player2)this.target).boxY(), ((Player2)this.target).boxW(), ((Player2)this.target).boxH())) {
                    this.view.setState((byte)4);
                    this.tracking = false;
                }
            }

            this.view.paint(g);
        }

    }

    public final void setAccepting(boolean accepting) {
        this.accepting = accepting;
        this.view.setInputEnabled(accepting);
    }

    public final boolean isDone() {
        return this.done;
    }

    /**
     * While tracking, actor must be a Player2. The tracker heads to its position at speed 25, and
     * the view is reset to state 0.
     */
    public final void setTarget(Actor actor) {
        if (this.tracking) {
            this.tracker.setTarget(((Player2)actor).getX(), ((Player2)actor).getY());
            this.tracker.setSpeed(25);
            this.onKey(-1);
        }

        // A Player2 whose target equals itself clears pending when its type differs. Any other
        // actor clears it when its type matches: with pending 2, an actor of type 2 aimed
        // elsewhere clears it.
        if (this.view.pending != 0) {
            if (actor instanceof Player2) {
                if (((Player2)actor).equals(((Player2)actor).target)) {
                    if (actor.getType() != this.view.pending) {
                        this.view.clearPending();
                    }
                } else if (actor.getType() == this.view.pending) {
                    this.view.clearPending();
                }
            } else if (actor.getType() == this.view.pending) {
                this.view.clearPending();
            }
        }

        this.target = actor;
    }

    public final void onPointerDragged(int x, int y) {
        if (this.tracking) {
            this.view.setPointer(x, y);
            // The tracker restarts from the pointer as the view reports it after the drag.
            this.tracker.placeAt(this.view.getPointerX(), this.view.getPointerY());
        }

    }

    public final void goBack() {
        this.view.clearPending();
    }

    public final Player2 getView() {
        return this.view == null ? null : this.view;
    }

    public final void update() {
        if (pendingFlush) {
            // Updates the actors near the current target once, then clears the flag
            Player2[] nearby = ActorManager.instance.findNear(8, ((Player2)this.target).target);

            for(int i = 0; i < nearby.length; ++i) {
                nearby[i].update();
            }

            pendingFlush = false;
        } else if (this.updating && this.target != null) {
            this.target.update();
        }

    }

    public final void finish() {
        this.accepting = false;
        this.done = true;
    }

    public final void onExit() {
        // The target gets onExit only while updating is on, but the view always moves to state 2.
        if (this.updating && this.target != null) {
            this.target.onExit();
        }

        this.view.setState((byte)2);
    }

    public final PathTracker getTracker() {
        return this.tracker == null ? null : this.tracker;
    }
}
