/*
 * Runs a logout request for one account on its own thread and only prints the returned code with
 * the account.
 */
package com.dorvevia.project.gamecenter.logout;

import com.dorvevia.project.browser_electric.utils.Common;
import com.privaria.easyplay.service.EasyPlayService;

/**
   * @ClassName: LogoutThread
   * @Description: 退出登陆
   */
class LogoutThread extends Thread {  
        
    	private final String account;
          
        LogoutThread(String account) {  
            super();  
            this.account=account;
        }  
  
        @Override  
        public void run() {  
            try{
	            // The service is looked up by the shared channel ID when the thread runs, not when
	            // it is constructed.
	            String code = EasyPlayService.getEasyPlayService(Common.channelID).userLogout(this.account); /// 登出
	            System.out.println(code+"::::::"+account);
            }catch(Exception e){
             e.printStackTrace();
            }
        }  
                   
    }
