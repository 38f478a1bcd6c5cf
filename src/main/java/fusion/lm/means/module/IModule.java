package fusion.lm.means.module;

/**
 * A module that ModuleFactory creates by class name; it is told the name it was created under.
 */
public interface IModule {

	String getModuleName();

	/**
	 * getModuleName should give back what was last set here.
	 */
	void setModuleName(String name);
}
