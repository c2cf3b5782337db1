// Stand-in for EZFilter's render view interface.
package cn.ezandroid.ezfilter.core.environment;

public interface IFitView {
}
