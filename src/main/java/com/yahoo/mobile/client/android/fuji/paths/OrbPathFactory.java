/*
 * Supplies the outline of a closed orb shape as path commands in a 100 by 100 coordinate box, for
 * PathFactory to use. One instance is created through a holder class the first time getInstance
 * reaches it. Its private constructor fills the command list once via init. getPathCommands hands
 * out a read-only view of that list, and getPathReferenceRect gives the box the coordinates are
 * measured in.
 */
package com.yahoo.mobile.client.android.fuji.paths;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Provides the path commands for the Orb shape.
 */
public class OrbPathFactory extends PathFactory {

  /**
   * Filled only by init during construction, and shared by every caller of the instance.
   */
  private final ArrayList<PathCommand> pathCommands = new ArrayList<>();

  public static OrbPathFactory getInstance() {
    // The holder class is initialized on first use, so the instance is built then rather than when
    // this class loads.
    return OrbPathFactory.OrbPathFactoryInstance.INSTANCE;
  }

  private void init() {
    // Starts at (3.795, 72.353) and runs 18 cubic segments, each given as two control points then
    // an end point. The path passes (50.089, 100), (100, 50), (50.089, 0) and (0, 50), and ends
    // back at its start, closing the outline.
    pathCommands.addAll(Arrays.asList(PathCommand.Factory.moveCommand(3.795f, 72.353f),
        PathCommand.Factory.cubicCommand(6.326f, 78.629f, 9.852f, 83.830f, 14.373f, 87.928f),
        PathCommand.Factory.cubicCommand(18.893f, 92.029f, 24.206f, 95.064f, 30.285f, 97.040f),
        PathCommand.Factory.cubicCommand(36.382f, 99.008f, 42.975f, 100.000f, 50.089f, 100.000f),
        PathCommand.Factory.cubicCommand(57.081f, 100.000f, 63.625f, 99.008f, 69.706f, 97.040f),
        PathCommand.Factory.cubicCommand(72.150f, 96.250f, 74.457f, 95.282f, 76.645f, 94.148f),
        PathCommand.Factory.cubicCommand(79.918f, 92.454f, 82.917f, 90.387f, 85.624f, 87.928f),
        PathCommand.Factory.cubicCommand(90.149f, 83.830f, 93.674f, 78.629f, 96.205f, 72.353f),
        PathCommand.Factory.cubicCommand(98.734f, 66.067f, 100.000f, 58.619f, 100.000f, 50.000f),
        PathCommand.Factory.cubicCommand(100.000f, 41.379f, 98.734f, 33.934f, 96.205f, 27.648f),
        PathCommand.Factory.cubicCommand(93.674f, 21.364f, 90.149f, 16.173f, 85.624f, 12.075f),
        PathCommand.Factory.cubicCommand(81.104f, 7.966f, 75.802f, 4.934f, 69.706f, 2.961f),
        PathCommand.Factory.cubicCommand(63.625f, 0.986f, 57.081f, 0.000f, 50.089f, 0.000f),
        PathCommand.Factory.cubicCommand(42.975f, 0.000f, 36.382f, 0.986f, 30.285f, 2.961f),
        PathCommand.Factory.cubicCommand(28.309f, 3.599f, 26.415f, 4.368f, 24.602f, 5.241f),
        PathCommand.Factory.cubicCommand(20.837f, 7.039f, 17.424f, 9.306f, 14.373f, 12.075f),
        PathCommand.Factory.cubicCommand(9.852f, 16.173f, 6.326f, 21.364f, 3.795f, 27.648f),
        PathCommand.Factory.cubicCommand(1.266f, 33.934f, 0.000f, 41.379f, 0.000f, 50.000f),
        PathCommand.Factory.cubicCommand(0.000f, 58.619f, 1.266f, 66.067f, 3.795f, 72.353f)));
  }

  @Override
  protected List<PathCommand> getPathCommands() {
    // A fresh unmodifiable wrapper on each call keeps callers from changing the shared list.
    return Collections.unmodifiableList(pathCommands);
  }

  @Override
  protected RectF getPathReferenceRect() {
    // Matches the range used in init, 0 to 100 on both axes. A new RectF each call lets callers
    // change it freely.
    RectF r = new RectF(0, 0, 100, 100);
    return r;
  }

  private OrbPathFactory() {
    // Must run exactly once; a second init call would append a duplicate set of commands.
    init();
  }

  static class OrbPathFactoryInstance {

    /* package */ static OrbPathFactory INSTANCE = new OrbPathFactory();
  }
}
