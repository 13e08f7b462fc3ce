/*
 * Runs the ps command once at construction, parses each output line into a ProcessInfo, and keeps
 * the entries that have a pid so they can later be looked up by command name.
 */
package com.galvono.launcher.process;

import com.galvono.launcher.module.ProcessInfo;
import com.galvono.launcher.util.RunScript;

import java.util.ArrayList;
import java.util.List;

public class ProcessManager {
	
	List<ProcessInfo> list = null;
	
	public ProcessManager() {
		list = getProcessList();
	}
	
	/**
	 * 获取所有进程的详细信息
	 */
	private List<ProcessInfo> getProcessList(){
		
		List<ProcessInfo> processList = new ArrayList<ProcessInfo>();
		
		String processInfo = RunScript.runIt("ps");	

		String[] processInfoLine = processInfo.split("\n");

		for (String infoLine : processInfoLine) {
			ProcessInfo mProccessInfo = new ProcessInfo(infoLine);
	
			// Lines from which ProcessInfo extracts no pid are dropped, so the list holds only
			// parsed entries.
			if(mProccessInfo.pid != null){
				processList.add(mProccessInfo);
			}
			
		}

		return processList;
	}
	
	/**
	 * 根据进程命令名获取进程详细信息
	 * @param packagename
	 * @return 如果不存在返回null
	 */
	public ProcessInfo getProcessInfo(String packagename){

		// Matches on cmd, not pid; this class fills the list only in the constructor, so processes
		// started afterwards are not found.
		if(list != null && list.size() != 0){
			for (ProcessInfo mPro : list) {
				if(packagename.equals(mPro.cmd)){
					return mPro;
				}
			}
		}
		return null;
		
	}
	
}
