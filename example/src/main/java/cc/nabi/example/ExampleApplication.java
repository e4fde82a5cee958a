/*
 * Boots the example Spring Boot application and scans all of cc.nabi so the library's beans are
 * picked up. It also enables async execution and puts the login interceptor in front of every path
 * except /login and /error. Operation logs reach the SaveOperationLog bean defined here, which
 * only writes each record as JSON to the application log.
 */
package cc.nabi.example;

import cc.nabi.web.auth.SaveOperationLog;
import cc.nabi.web.common.JsonProcessor;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Slf4j
@EnableAsync
@SpringBootApplication(scanBasePackages = "cc.nabi")
public class ExampleApplication implements WebMvcConfigurer {

    @Autowired
    private LoginInterceptor loginInterceptor;

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * 操作日志只输出到日志中
     */
    @Bean
    public SaveOperationLog saveOperationLog() {
        return operationLog -> log.info("OperationLog: {}", JsonProcessor.toJson(operationLog));
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // /login must stay excluded, because the interceptor rejects any request without a token
        // and could not be passed before a token exists.
        registry.addInterceptor(loginInterceptor).excludePathPatterns("/login", "/error");
    }
}
