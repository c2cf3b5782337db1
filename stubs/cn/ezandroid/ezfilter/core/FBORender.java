// Stand-in for EZFilter's off-screen render: no GL here.
package cn.ezandroid.ezfilter.core;

public class FBORender extends GLRender {
}
